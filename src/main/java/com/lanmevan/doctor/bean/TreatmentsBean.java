/*
 * Gson model of one referral request between two doctors, passed between screens as Serializable.
 * The server fills the ids, both doctor objects, the patient data and the flags; setters let a
 * request be built locally. The stance a screen passes in picks the viewpoint. getDoctorInfo
 * returns the other doctor, and getStatusString words the status for that side.
 */
package com.lanmevan.doctor.bean;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 转诊申请。status：1 待处理，2 已接受，3 已拒绝。stance 0 表示我发起的（显示接收方医生），
 * 1 表示发给我的（显示申请方医生）
 */
public class TreatmentsBean implements Serializable {

    /**
     * Server values of status. Any other number, including 0 when the key is missing, falls
     * through to an empty status text.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_ACCEPTED = 2;
    public static final int STATUS_REFUSED = 3;

    @SerializedName("_id")
    private String id;
    private String applicantId;
    private String approvalId;
    /**
     * Full doctor objects for both sides, while applicantId and approvalId hold only their ids.
     */
    private Doctor applicant;
    private Doctor approval;
    private String patientName;
    private String patientSex;
    private int patientAge;
    private String diseaseDescription;
    /**
     * The JSON key is diseasePics, so renaming this field does not change the name sent or read.
     */
    @SerializedName("diseasePics")
    private List<String> images;
    private String reason;
    private int status;
    private boolean isApplicantRead;
    private boolean isApprovalRead;

    public String getId() {
        return id;
    }

    public String getApplicantId() {
        return applicantId;
    }

    public void setApplicantId(String applicantId) {
        this.applicantId = applicantId;
    }

    public String getApprovalId() {
        return approvalId;
    }

    public void setApprovalId(String approvalId) {
        this.approvalId = approvalId;
    }

    /**
     * 对方医生：stance 0 为接收方，1 为申请方，其它为 null
     */
    public Doctor getDoctorInfo(int stance) {
        // Callers must check for null. Both a stance other than 0 or 1 and a doctor object missing
        // from the JSON return null.
        if (stance == 0) {
            return approval;
        } else if (stance == 1) {
            return applicant;
        }
        return null;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public int getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(int patientAge) {
        this.patientAge = patientAge;
    }

    public String getDiseaseDescription() {
        return diseaseDescription;
    }

    public void setDiseaseDescription(String diseaseDescription) {
        this.diseaseDescription = diseaseDescription;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public boolean haveImages() {
        // False for both a null list and an empty one, so callers need no separate null check.
        return images != null && images.size() > 0;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusString(Context context, int stance) {
        // Only stance 1 gets first-person wording; every other stance gets the "other party"
        // wording. For example, status 2 gives 已接受 with stance 1 and 对方已接受 with stance 0.
        switch (status) {
            case STATUS_PENDING:
                return stance == 1 ? "待处理" : "等待对方处理";
            case STATUS_ACCEPTED:
                return stance == 1 ? "已接受" : "对方已接受";
            case STATUS_REFUSED:
                return stance == 1 ? "已拒绝" : "对方已拒绝";
            default:
                return "";
        }
    }

    public boolean isApplicantRead() {
        return isApplicantRead;
    }

    public void setIsApplicantRead(boolean isApplicantRead) {
        this.isApplicantRead = isApplicantRead;
    }

    public boolean isApprovalRead() {
        return isApprovalRead;
    }

    public void setIsApprovalRead(boolean isApprovalRead) {
        this.isApprovalRead = isApprovalRead;
    }
}
