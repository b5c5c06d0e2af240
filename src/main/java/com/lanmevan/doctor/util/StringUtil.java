/*
 * Gives static string helpers for phone numbers, regex search and turning image Uris into file
 * paths.
 */
package com.lanmevan.doctor.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanmevan.doctor.base.LanmevanApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串相关工具类
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否为11位数字的手机号（是否以1开头由调用者另行判断）
     */
    public static boolean isMobile(String str) {
        // matches needs the whole string to be digits, so "138 1234 5678" or a 12-digit string
        // fails.
        return str != null && str.matches("\\d{11}");
    }

    /**
     * 电话号码加分隔符，如 01055550123 -> 010-55550123，13812345678 -> 138-1234-5678
     */
    public static String addDividerPhone(String phone) {
        if (phone == null) {
            return null;
        }
        if (phone.startsWith("0")) {
            // 010、02x 为三位区号，其余为四位
            int area = phone.startsWith("01") || phone.startsWith("02") ? 3 : 4;
            return phone.length() > area ? phone.substring(0, area) + "-" + phone.substring(area) : phone;
        }
        if (phone.length() == 11) {
            return phone.substring(0, 3) + "-" + phone.substring(3, 7) + "-" + phone.substring(7);
        }
        // Ten digits split 3-3-4, so "4001234567" becomes "400-123-4567"; any other length without
        // a leading 0 comes back unchanged.
        if (phone.length() == 10) {
            return phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-" + phone.substring(6);
        }
        return phone;
    }

    /**
     * 返回input中第一个匹配regex的子串，没有匹配时返回null
     */
    public static String findString(String regex, String input, boolean ignoreCase) {
        // The pattern is compiled on each call, and group() returns the whole match, not a capture
        // group.
        Matcher matcher = Pattern.compile(regex, ignoreCase ? Pattern.CASE_INSENSITIVE : 0).matcher(input);
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * file:// 直接取路径，content:// 从媒体库查询文件路径
     */
    public static String uriToFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is treated as a plain path.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // LanmevanApplication.mApplication must be set. The query asks only for the DATA column
        // and reads the first row, so the result is null when the cursor is null or empty.
        Cursor cursor = LanmevanApplication.mApplication.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
