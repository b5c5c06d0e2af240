/*
 * Recursive Gson model: subArea holds child Region objects of the same type. Each child may have
 * its own subArea, or null.
 */
package com.lanmevan.doctor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 地区：省及其下属地区（subArea）
 */
public class Region {

    @SerializedName("_id")
    private String id;
    private String name;
    private List<Region> subArea;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Region> getSubArea() {
        return subArea;
    }
}
