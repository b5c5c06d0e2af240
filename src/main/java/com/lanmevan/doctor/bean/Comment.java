/*
 * Carries one patient comment: the patient's name and phone number, the comment text and grade,
 * its creation time, and a separate doctor-signing comment with its own star grade. The two TYPE
 * constants are int codes for a comment aimed at a broker (0) or at a doctor (1). No field in this
 * class stores them, so callers keep that pairing themselves. The class implements Serializable
 * with a fixed serialVersionUID of 1.
 */
package com.lanmevan.doctor.bean;

import java.io.Serializable;

/**
 * 患者对代理人或医生的评论服务bean
 *
 */

public class Comment implements Serializable {
    /**
     * 评论给代理人
     */
    public static final int TYPE_BROKER = 0;

    /**
     * 评论给医生
     */
    public static final int TYPE_DOCTOR = 1;

    private String customerName; //评论的患者
    private String customerPhoneNum; //评论患者的手机号
    private String commentContent; //评论内容
    private int commentGrade; //评价

    /**
     * Creation time as a raw long; this class does not convert it to any unit.
     */
    private long commentedAt; //评论的创建时间

    //医生签约评价
    private String doctorCommentContent;//评论给医生的评论内容
    /**
     * Star grade for the doctor-signing comment, kept apart from commentGrade; the two grades are
     * set independently.
     */
    private int doctorCommentGrade;  //医生签约评价星级


    /**
     * Exposes the private serialVersionUID. Changing that constant makes Comment objects
     * serialized earlier fail to deserialize.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    private static final long serialVersionUID = 1;

    public int getDoctorCommentGrade() {
        return doctorCommentGrade;
    }

    public void setDoctorCommentGrade(int doctorCommentGrade) {
        this.doctorCommentGrade = doctorCommentGrade;
    }

    public String getDoctorCommentContent() {
        return doctorCommentContent;
    }

    public void setDoctorCommentContent(String doctorCommentContent) {
        this.doctorCommentContent = doctorCommentContent;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPhoneNum() {
        return customerPhoneNum;
    }

    public void setCustomerPhoneNum(String customerPhoneNum) {
        this.customerPhoneNum = customerPhoneNum;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getCommentGrade() {
        return commentGrade;
    }

    public void setCommentGrade(int commentGrade) {
        this.commentGrade = commentGrade;
    }

    public long getCommentedAt() {
        return commentedAt;
    }

    public void setCommentedAt(long commentedAt) {
        this.commentedAt = commentedAt;
    }

    @Override
    public String toString() {
        return "Comment{" +
                "customerName='" + customerName + '\'' +
                ", customerPhoneNum='" + customerPhoneNum + '\'' +
                ", commentContent='" + commentContent + '\'' +
                ", commentGrade=" + commentGrade +
                ", commentedAt=" + commentedAt +
                '}';
    }
}
