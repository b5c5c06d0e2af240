package com.lanmevan.doctor.qiniu.utils;

/**
 * A failed upload: the host's status code (-1 when nothing was sent) and its message.
 */
public class QiniuException extends Exception {

    public final int code;

    public QiniuException(int code, String message) {
        super(message);
        this.code = code;
    }

    public static QiniuException fileNotFound(String fileName) {
        return new QiniuException(-1, "文件不存在: " + fileName);
    }
}
