/*
 * Mutable holder of the latest release info, with a getter and setter for every field. code is the
 * newest version number; minCode and badCode decide whether an upgrade is forced.
 */
package com.lanmevan.doctor.bean;

/**
 * 最新版本信息。badCode 为逗号分隔的问题版本号，低于 minCode 或在 badCode 中须强制升级
 */
public class Upgrade {

    private int code;
    private int minCode;
    /**
     * A single string, so checking it means splitting on commas and comparing each part. For
     * example, "12,15" forces an upgrade on versions 12 and 15 even if both are at or above
     * minCode.
     */
    private String badCode;
    private String name;
    private String desc;
    private long time;
    private String url;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getMinCode() {
        return minCode;
    }

    public void setMinCode(int minCode) {
        this.minCode = minCode;
    }

    public String getBadCode() {
        return badCode;
    }

    public void setBadCode(String badCode) {
        this.badCode = badCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
