/*
 * Gives simple boolean checks and changes on file system paths.
 */
package com.lanmevan.doctor.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 创建目录（含上级目录），已存在时返回true
     */
    public static boolean makeDirs(String dirPath) {
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean delFile(String path) {
        // Returns false when nothing was removed, including for a missing path or a directory that
        // still has entries.
        return new File(path).delete();
    }
}
