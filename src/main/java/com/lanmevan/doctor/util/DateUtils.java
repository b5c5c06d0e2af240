/*
 * Formats a millisecond timestamp with a pattern the caller gives, building a new formatter on
 * each call with the default locale and time zone.
 */
package com.lanmevan.doctor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateUtils {

    /**
     * 按pattern格式化毫秒时间，如 format(t, "yyyy-MM-dd HH:mm:ss")
     */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
