/*
 * Shows short toasts and keeps the last one in a static field so the next call can cancel it.
 */
package com.lanmevan.doctor.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类，新的提示替换还在显示的上一条
 */
public class ToastUtil {

    private static Toast mToast;

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        // Using the application context keeps the stored toast from holding an activity.
        mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
