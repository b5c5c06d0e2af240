package com.lanmevan.doctor.qiniu.io;

/**
 * Options of one upload; the app uses the defaults.
 */
public class PutExtra {
}
