/*
 * Holds one consultation record (text, phone or video) that Gson fills from server JSON and
 * ORMLite stores in the local "matter" table. Only fields marked @DatabaseField become table
 * columns; the list fields, the server id and several flags exist only in memory. The status field
 * decides how a record behaves. A draft (-1) is identified by its local row id and keeps its
 * images as one joined string in dbImages. Any other status is identified by the server id and
 * uses the imgs list.
 */
package com.lanmevan.doctor.bean.Matter;

import android.text.TextUtils;

import com.easemob.util.DateUtils;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 问诊咨询、电话会诊、视频问诊实体
 */
@DatabaseTable(tableName = "matter")
public class Matter implements Serializable {
    @SerializedName("_id")
    private String id;
    /**
     * ORMLite assigns this on insert, so it stays 0 until the row is saved. Two unsaved drafts
     * both hold 0 and therefore compare equal.
     */
    @DatabaseField(generatedId = true)
    private int matterId;//本地数据库ID
    @DatabaseField
    private String emrId;//健康档案ID
    @DatabaseField
    private String desc;
    @DatabaseField
    private String topic;
    /**
     * Takes the STATUS_ constants below, including STATUS_REJECTED (3). The value -1 switches both
     * equals and getImgs to their draft branches.
     */
    @DatabaseField
    private int status;//-1:草稿; 1:咨询中; 2:咨询完成
    @DatabaseField
    private String avatar;
    /**
     * getMsgTime passes this to new Date(long), so it is read as milliseconds since the epoch.
     */
    @DatabaseField
    private long updatedAt;
    /**
     * Not a column, so it is lost after a database round trip. isApplicationFromOthers reads it
     * together with isCreator.
     */
    private boolean isConsultation = false;//是否为条件会诊
    @DatabaseField
    private boolean hasRead = false;//是否已阅读
    @DatabaseField
    private boolean isNewMessage = false;
    private String emchatGroupId;//咨询室ID
    @DatabaseField
    private String lastMessage;
    /**
     * Not a column, and it is not restored from the table. Drafts carry their images in dbImages
     * instead.
     */
    private List<SimpleDoctor> doctors;
    private List<String> imgs;
    private List<String> tags;
    @DatabaseField
    private String patientName;
    @DatabaseField
    private String patientTel;
    @DatabaseField
    private String name;//发病原因
    @DatabaseField
    private String reason;//发病经过
    private boolean isVisible;
    /**
     * Draft images joined with SPLIT_STR, so the list fits in a single column. getImgs splits it
     * back.
     */
    @DatabaseField
    private String dbImages;
    private String applicationId;
    @DatabaseField
    private boolean isCreator = false;
    private String profileId;


    /**
     * Records with mixed draft/non-draft status never compare equal. Two drafts match on matterId,
     * and two non-drafts match on identity or an equal non-null id. For example, two remote
     * records with id "a" are equal, while two remote records with null ids are equal only if they
     * are the same object. Any non-Matter argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Matter) {
            Matter matter = (Matter) o;
            if (matter.getStatus() == STATUS_DRAFT && this.getStatus() == STATUS_DRAFT) {//两个都是草稿
                return this.getMatterId() == matter.getMatterId();
            } else if (matter.getStatus() != STATUS_DRAFT && this.getStatus() != STATUS_DRAFT) {//两个都是远程
                return this == matter || (this.getId() != null && this.getId().equals(matter.getId()));
            }
        }
        return false;
    }

    public int getMatterId() {
        return matterId;
    }

    public void setMatterId(int matterId) {
        this.matterId = matterId;
    }

    public String getEmrId() {
        return emrId;
    }

    public void setEmrId(String emrId) {
        this.emrId = emrId;
    }

    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }

    public boolean isNewMessage() {
        return isNewMessage;
    }

    /**
     * Formats updatedAt with the Easemob DateUtils timestamp formatter.
     */
    public String getMsgTime() {
        return DateUtils.getTimestampString(new Date(updatedAt));
    }

    /**
     * True only when both isConsultation and isCreator are false. For example, false/false gives
     * true, and true/false gives false.
     */
    public boolean isApplicationFromOthers() {
        return !isConsultation && !isCreator();
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * Status codes stored in the status field. STATUS_DRAFT is the only value with special
     * handling in this class.
     */
    public static final int STATUS_DRAFT = -1;//草稿
    public static final int STATUS_APPLYING = 1;//会诊中,调查中
    public static final int STATUS_APPROVED = 2;//完成
    public static final int STATUS_REJECTED = 3;//拒绝

    public static final String TEXT_DEFAULT_EHR = "[患者病历]";
    public static final String TEXT_DEFAULT_VIDEO = "[视频]";
    public static final String TEXT_DEFAULT_CALL = "[我向您发起了电话会诊]";


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean hasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isConsultation() {
        return isConsultation;
    }

    public void setIsConsultation(boolean isConsultation) {
        this.isConsultation = isConsultation;
    }

    public String getEmchatGroupId() {
        return emchatGroupId;
    }

    public void setEmchatGroupId(String emchatGroupId) {
        this.emchatGroupId = emchatGroupId;
    }

    public List<SimpleDoctor> getDoctors() {
        return doctors;
    }

    public void setDoctors(List<SimpleDoctor> doctors) {
        this.doctors = doctors;
    }

    public boolean isCreator() {
        return isCreator;
    }

    public void setIsCreator(boolean isCreator) {
        this.isCreator = isCreator;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * Non-drafts always get imgs. A draft with an empty or null dbImages also falls back to imgs.
     * Otherwise dbImages is split on SPLIT_STR, so "aζb" becomes [a, b]. Trailing empty pieces are
     * dropped, so "aζbζ" also becomes [a, b].
     */
    public List<String> getImgs() {
        if (status != STATUS_DRAFT)
            return imgs;
        else if (TextUtils.isEmpty(dbImages))
            return imgs;
        else {
            String[] multiStringArray = dbImages.split(SPLIT_STR);
            // Arrays.asList returns a fixed-size list, so callers that add or remove elements get
            // UnsupportedOperationException.
            return Arrays.asList(multiStringArray);
        }
    }

    /**
     * Sets only the in-memory list. A draft with a non-empty dbImages keeps returning the split
     * dbImages from getImgs.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientTel() {
        return patientTel;
    }

    public void setPatientTel(String patientTel) {
        this.patientTel = patientTel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDbImages() {
        return dbImages;
    }

    public void setDbImages(String dbImages) {
        this.dbImages = dbImages;
    }

    /**
     * String.split treats this as a regex, but it contains no metacharacters, so it matches
     * literally. A path that contains this character would be cut into two entries.
     */
    public static final String SPLIT_STR = "ζ";

    @DatabaseField
    private String userId;
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * emrTitle and emrCategory are columns, but emrPolicyCode and emrCommentsUnreadCount below are
     * not.
     */
    @DatabaseField
    private String emrTitle;
    @DatabaseField
    private String emrCategory;

    public String getEmrTitle() {
        return emrTitle;
    }

    public void setEmrTitle(String emrTitle) {
        this.emrTitle = emrTitle;
    }

    public String getEmrCategory() {
        return emrCategory;
    }

    public void setEmrCategory(String emrCategory) {
        this.emrCategory = emrCategory;
    }

    /**
     * Not a column, unlike updatedAt, so it is zero on records loaded from the local table.
     */
    private long createdAt;

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
    /**
     * These memory-only values reset to 0 after a database round trip.
     */
    private int emrPolicyCode;
    public int getEmrPolicyCode() {
        return emrPolicyCode;
    }

    public void setEmrPolicyCode(int emrPolicyCode) {
        this.emrPolicyCode = emrPolicyCode;
    }

    private int emrCommentsUnreadCount;

    public int getEmrCommentsUnreadCount() {
        return emrCommentsUnreadCount;
    }

    public void setEmrCommentsUnreadCount(int emrCommentsUnreadCount) {
        this.emrCommentsUnreadCount = emrCommentsUnreadCount;
    }
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Not a column, so a record read back from the local table has no order number.
     */
    private String orderNo;//订单号
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

}
