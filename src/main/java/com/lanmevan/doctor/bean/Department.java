/*
 * Gson model of one department inside a Hospital. The server's "_id" key fills id, and name is the
 * display text.
 */
package com.lanmevan.doctor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 医院科室
 */
public class Department implements Serializable {

    @SerializedName("_id")
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
