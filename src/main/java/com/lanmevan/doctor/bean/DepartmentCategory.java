/*
 * Gson model that is also stored by ORMLite. title, desc and category come from JSON and have only
 * getters. code and profileId are write-only and are set locally before a row is saved. No field
 * is marked as id, so rows can only be found or removed by column queries such as profileId.
 */
package com.lanmevan.doctor.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 病历模板分类。也按医生（profileId）缓存在本地表 department_category 中，code 为所属科室组的编码
 */
@DatabaseTable(tableName = "department_category")
public class DepartmentCategory implements Serializable {

    @DatabaseField
    private String title;
    @DatabaseField
    private String desc;
    @DatabaseField
    private String category;
    @DatabaseField
    private int code;
    @DatabaseField
    private String profileId;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCategory() {
        return category;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
