/*
 * One doctor, used both as a Gson model and as an ORMLite row of a draft consultation. The profile
 * fields have getters and setters. matterId and userId have setters only and are the columns
 * drafts are queried by. No field is the id, so single rows cannot be updated or deleted by key,
 * only through column queries.
 */
package com.lanmevan.doctor.bean.Matter;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lanmevan.doctor.bean.DepartmentGroup;

import java.io.Serializable;

/**
 * 会诊中的医生。草稿会诊的医生存于本地表 simple_doctor，以 matter_id 和 userId 关联会诊与当前用户；
 * deptGrp 不入库
 */
@DatabaseTable(tableName = "simple_doctor")
public class SimpleDoctor implements Serializable {

    @DatabaseField
    private String name;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String hospital;
    @DatabaseField
    private String department;
    @DatabaseField
    private String position;
    @DatabaseField
    private String specialize;
    @DatabaseField
    private String profileId;
    /**
     * Stored under the column name matter_id, so raw queries must use that name and not matterId.
     * All other columns use their field names.
     */
    @DatabaseField(columnName = "matter_id")
    private int matterId;
    @DatabaseField
    private String userId;
    /**
     * Not annotated, so this is never written to the table. Every row read back has it as null,
     * and it must be set again after loading.
     */
    private DepartmentGroup deptGrp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSpecialize() {
        return specialize;
    }

    public void setSpecialize(String specialize) {
        this.specialize = specialize;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setMatterId(int matterId) {
        this.matterId = matterId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public DepartmentGroup getDeptGrp() {
        return deptGrp;
    }

    public void setDeptGrp(DepartmentGroup deptGrp) {
        this.deptGrp = deptGrp;
    }
}
