/*
 * Gson model of a hospital and its departments that also serves as a list row. The server fills
 * id, name and departments. The screen sets sortLetters and the selection flag through setters.
 */
package com.lanmevan.doctor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 医院及其科室。sortLetters 和 isSelected 只在本地列表中使用
 */
public class Hospital implements Serializable {

    @SerializedName("_id")
    private String id;
    private String name;
    private List<Department> departments;
    private String sortLetters;
    /**
     * Starts false for every hospital Gson creates from JSON that has no isSelected key.
     */
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
