/*
 * Wraps android Log so debug and info lines appear only in debug builds, while error lines appear
 * in every build.
 */
package com.lanmevan.doctor.util;

import android.util.Log;

import com.lanmevan.doctor.BuildConfig;

/**
 * 日志工具类：调试版输出全部日志，发布版只输出错误日志
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
