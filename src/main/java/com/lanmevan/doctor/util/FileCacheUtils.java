/*
 * Lays out the app's folder tree under external storage and stores cache objects there with Java
 * serialization. Callers run init to create the folders, can turn a key into a file name with
 * decodeKey, then write with serialize and read back with deserialize. Both I/O methods print
 * errors instead of throwing: a failed write leaves no file behind and a failed read returns null.
 */
package com.lanmevan.doctor.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

/**
 * 文件缓存工具类
 */
public class FileCacheUtils {

    /**
     * Resolved once when the class loads; every path below is built from this root by plain string
     * concatenation.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String APP_PATH = SDCARD_PATH + "/lanmevan_doctor";
    public static final String APP_PATH_CACHE = APP_PATH + "/cache/";
    public static final String APP_PATH_IMAGE = APP_PATH + "/image/";
    public static final String APP_PATH_PHOTO = APP_PATH + "/photo/";
    public static final String APK_PATH = APP_PATH + "/apk/";
    public static final String APK_NAME = "lanmevan_doctor.apk";

    /**
     * 缓存扩展名
     */
    public enum CacheType {
        //商业缓存
        MAIN_COMMERCIAL(".commercial_cache"),

        //明星医生缓存
        STAR_DOCTORS(".star_doctors_cache");

        public final String extension;

        CacheType(String extension) {
            this.extension = extension;
        }
    }

    private static boolean isSdCard;

    /**
     * Creates each folder only if it is absent; mkdirs also creates missing parents, and its
     * boolean result is ignored, so init gives no sign of failure.
     */
    public static void init() {
        File dir = new File(APP_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(APP_PATH_CACHE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(APP_PATH_IMAGE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(APP_PATH_PHOTO);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Returns null for a null or empty key instead of hashing it, so callers must handle a null
     * name; any other key maps to its MD5Utils.md5 digest.
     */
    public static String decodeKey(String key) {
        String cacheKey = null;
        if (!TextUtils.isEmpty(key)) {
            cacheKey = MD5Utils.md5(key);
        }
        return cacheKey;
    }

    public static void serialize(String filePath, Object data) {
        File destFile = new File(filePath);
        // Missing parent folders are created first because FileOutputStream does not create them.
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        ObjectOutputStream outputStream = null;
        try {
            outputStream = new ObjectOutputStream(new FileOutputStream(filePath));
            // data and every object it reaches must be Serializable; otherwise writeObject throws
            // and the catch below handles it.
            outputStream.writeObject(data);
        } catch (Exception e1) {
            e1.printStackTrace();
            // Removes the partly written file so a later deserialize finds no file rather than a
            // truncated stream.
            if (destFile.exists())
                destFile.delete();
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the file is absent or unreadable, or when it holds a class the filter
     * below rejects.
     */
    public static Object deserialize(String filePath) {
        Object data = null;
        File destFile = new File(filePath);
        if (destFile.exists()) {
            ObjectInputStream inputStream = null;
            FileInputStream fileStream = null;
            try {
                fileStream = new FileInputStream(filePath);
                // The cache folder is shared storage: only the cached lists and the app's own beans
                // are read back.
                inputStream = new ObjectInputStream(fileStream) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        String name = desc.getName();
                        // Accepts a class only if it is ArrayList, is under java.lang, or is an
                        // app class; any other name, including array descriptors that start with
                        // '[', throws InvalidClassException, and the outer catch turns that into a
                        // null result.
                        if (!name.equals(ArrayList.class.getName()) && !name.startsWith("java.lang.")
                                && !name.startsWith("com.lanmevan.doctor.")) {
                            throw new InvalidClassException(name, "not a cached type");
                        }
                        return super.resolveClass(desc);
                    }
                };
                data = inputStream.readObject();
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                try {
                    // Closing the ObjectInputStream also closes the file stream; the else branch
                    // covers an ObjectInputStream constructor that failed, for example on a bad
                    // stream header, leaving only the file stream open.
                    if (inputStream != null)
                        inputStream.close();
                    else if (fileStream != null)
                        fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

}
