/*
 * Holds the medical-record template attached to a department-circle post: its own _id, the
 * template id, a title, a chief-complaint excerpt, an icon, a description and a URL. DoctorCircle
 * embeds one through its emr field. It is a Serializable holder with getter and setter pairs and
 * no other logic.
 */
package com.lanmevan.doctor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 科室圈的内嵌EMR独立bean
 *
 */

public class DoctorCirEmr implements Serializable {

    /**
     * Gson fills this from the JSON key _id; the other fields map by their own names.
     */
    @SerializedName("_id")
    private String id;
    /**
     * Template id, distinct from the record's own id above; the two are stored separately.
     */
    private String emrId;            // 模板id
    private String emrTitle;         // 红/蓝模板标题
    private String emrChiefComplaint;// 模板中的“主诉”部分内容
    private String emrIcon;          // 科室模板图片
    private String emrDesc;          // 病历描述
    /**
     * Separate from DoctorCircle's own emrUrl field; each is set independently and neither copies
     * the other.
     */
    private String emrUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmrId() {
        return emrId;
    }

    public void setEmrId(String emrId) {
        this.emrId = emrId;
    }

    public String getEmrTitle() {
        return emrTitle;
    }

    public void setEmrTitle(String emrTitle) {
        this.emrTitle = emrTitle;
    }

    public String getEmrChiefComplaint() {
        return emrChiefComplaint;
    }

    public void setEmrChiefComplaint(String emrChiefComplaint) {
        this.emrChiefComplaint = emrChiefComplaint;
    }

    public String getEmrIcon() {
        return emrIcon;
    }

    public void setEmrIcon(String emrIcon) {
        this.emrIcon = emrIcon;
    }

    public String getEmrDesc() {
        return emrDesc;
    }

    public void setEmrDesc(String emrDesc) {
        this.emrDesc = emrDesc;
    }

    public String getEmrUrl() {
        return emrUrl;
    }

    public void setEmrUrl(String emrUrl) {
        this.emrUrl = emrUrl;
    }

    @Override
    public String toString() {
        // Prints all seven fields. DoctorCircle's toString reuses this output for its emr part.
        return "DoctorCirEmr{" +
                "id='" + id + '\'' +
                ", emrId='" + emrId + '\'' +
                ", emrTitle='" + emrTitle + '\'' +
                ", emrChiefComplaint='" + emrChiefComplaint + '\'' +
                ", emrIcon='" + emrIcon + '\'' +
                ", emrDesc='" + emrDesc + '\'' +
                ", emrUrl='" + emrUrl + '\'' +
                '}';
    }
}
