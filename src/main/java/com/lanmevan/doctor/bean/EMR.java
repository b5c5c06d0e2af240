/*
 * Gson model of one record in the doctor's own list, with local helpers for display. Server fields
 * have only getters, except describe, which can be overwritten.
 */
package com.lanmevan.doctor.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的病历。consultationId 不为空表示已用于会诊；isEMRMatch 表示与所选医生的模板相符（选择模式）；
 * checked 只在本地使用
 */
public class EMR {

    @SerializedName("_id")
    private String id;
    private String title;
    private String describe;
    private String category;
    private String consultationId;
    private int policyCode;
    private long createdAt;
    private boolean isEMRMatch;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getCategory() {
        return category;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public int getPolicyCode() {
        return policyCode;
    }

    public String getCreateAtString() {
        // Builds a new formatter on each call and uses the device's default zone. For example,
        // createdAt 0 gives "1970-01-01 08:00" on a UTC+8 device.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(createdAt));
    }

    public boolean hasCst() {
        // TextUtils.isEmpty counts both null and "" as empty. An empty string from the server
        // therefore means no consultation.
        return !TextUtils.isEmpty(consultationId);
    }

    public boolean isEMRMatch() {
        return isEMRMatch;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
