/*
 * Immutable error value with both fields set in the constructor. The presenters show getMsg() to
 * the user as a toast.
 */
package com.lanmevan.doctor.bean;

/**
 * 请求失败信息，服务器错误体 {"code":int,"msg":"..."}，本地错误也用它（-1 网络，-2 解析）
 */
public class FailureBean {

    private int code;
    private String msg;

    public FailureBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
