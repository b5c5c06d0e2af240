/*
 * Reads the screen width in pixels from the context's current display metrics.
 */
package com.lanmevan.doctor.util;

import android.content.Context;

/**
 * 屏幕尺寸相关
 */
public class LayoutUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
