/*
 * Reads device and package facts from the system: the line number, this app's version and the
 * device id.
 */
package com.lanmevan.doctor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 系统与设备信息
 */
public class SystemUtil {

    /**
     * 本机号码，去掉+86前缀；取不到时为null或空串
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm == null ? null : tm.getLine1Number();
        // For example, "+8613812345678" becomes "13812345678"; numbers without that prefix pass
        // through unchanged.
        if (number != null && number.startsWith("+86")) {
            number = number.substring(3);
        }
        return number;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup gives an empty name here, and a code of 0 in getVersionCode.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 设备标识（ANDROID_ID）
     */
    public static String getTerminalId(Context context) {
        // Returned as the system gives it, with no hashing or formatting.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
