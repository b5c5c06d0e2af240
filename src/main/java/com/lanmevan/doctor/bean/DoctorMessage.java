/*
 * Read-only Gson model of one entry in the doctor-circle message list. Every field comes from the
 * server and has only a getter. sharingId identifies the post the message is about. The from*
 * fields describe the doctor who commented or liked.
 */
package com.lanmevan.doctor.bean;

/**
 * 科室圈消息：别人对我的动态的评论（msgType 1）或点赞（msgType 2）。img 为 CDN key，
 * 没有图片时显示动态的 desc；createdAt 为毫秒数的字符串
 */
public class DoctorMessage {

    private String sharingId;
    private String fromAvatar;
    private String fromName;
    private String fromPosition;
    private String fromDepartment;
    private int msgType;
    /**
     * Gson leaves this null when the JSON has no content key, so getContent().getText() needs a
     * null check first.
     */
    private Content content;
    private String img;
    private String desc;
    /**
     * Held as a string, so it must be parsed to a long before it can be formatted as a date.
     */
    private String createdAt;

    public String getSharingId() {
        return sharingId;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromPosition() {
        return fromPosition;
    }

    public String getFromDepartment() {
        return fromDepartment;
    }

    public int getMsgType() {
        return msgType;
    }

    public Content getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getDesc() {
        return desc;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * 评论内容
     */
    public static class Content {

        private String text;

        public String getText() {
            return text;
        }
    }
}
