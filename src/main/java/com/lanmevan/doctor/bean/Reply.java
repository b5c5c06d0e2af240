/*
 * Read-only Gson model of one comment on a doctor-circle post. fromId identifies the author by id,
 * while fromName and toName are display text.
 */
package com.lanmevan.doctor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 科室圈评论。kind 为 0 是评论动态，否则是回复 toName 的评论
 */
public class Reply implements Serializable {

    @SerializedName("_id")
    private String id;
    private String fromId;
    private String fromName;
    private String toName;
    private String content;
    private int kind;

    public String getId() {
        return id;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getToName() {
        return toName;
    }

    public String getContent() {
        return content;
    }

    public int getKind() {
        return kind;
    }
}
