/*
 * Hands out one lazily created, shared Gson instance with default settings, guarded by
 * double-checked locking.
 */
package com.lanmevan.doctor.util;

import com.google.gson.Gson;

/**
 * 解析工具
 */
public class GsonUtils {

    private static Gson Instance;

    private GsonUtils() {

    }

    public static Gson getInstance() {
        if (Instance == null) {
            synchronized (GsonUtils.class) {
                if (Instance == null) {
                    Instance = new Gson();
                }
            }
        }
        return Instance;
    }
}
