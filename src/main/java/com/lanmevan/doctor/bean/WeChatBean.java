/*
 * Mutable row holder set field by field through setters. icon is an int, while title and detail
 * are strings; all are 0 or null until set.
 */
package com.lanmevan.doctor.bean;

/**
 * 添加合作医生页的一行：图标、标题、说明
 */
public class WeChatBean {

    private int icon;
    private String title;
    private String detail;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
