/*
 * Represents one post in a department circle: its id and type, images, title and text, the
 * sharer's identity and workplace, an embedded record template, replies, like and comment counts,
 * timestamps and state flags. The counts are stored apart from the lists, so commentsNum need not
 * equal the size of comments, and likedNum need not equal the size of likedIdList; nothing here
 * keeps them in step. The dayGroup flag is set when the app builds its own objects, per its field
 * comment. Gson maps id from _id, and the other fields map by their own names.
 */
package com.lanmevan.doctor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 科室圈独立bean
 *
 */

public class DoctorCircle implements Serializable{

    /**
     * Gson fills this from the JSON key _id.
     */
    @SerializedName("_id")
    private String id;

    /**
     * Integer category code. This class neither defines nor checks its allowed values.
     */
    private int type;  //科室文章类别
    /**
     * Image strings; the list is null when never set, because nothing initializes it.
     */
    private List<String> imgs;
    private String title;//科室号文章标题

    /**
     * Sharer identifier. The name, avatar, position, hospital and department below are stored
     * copies and are not looked up from this id.
     */
    private String sharerId; //分享者ID，UserBrokerSimpleSchema
    private String sharerAvatar;//分享者头像
    private String sharerName;//分享者姓名
    private String sharerPosition; //分享者职称
    private String sharerHospital; //分享者医院
    private String sharerDepartment; //分享者科室

    /**
     * Embedded template; it is null when none was set, since no default object is created.
     */
    private DoctorCirEmr emr; //分享者病历模板，DoctorCirEmrSchema
    private String content;
    /**
     * Replies carried with the post. They are set independently of commentsNum, so the two can
     * differ.
     */
    private List<Reply> comments; //科室圈文章的评论
    /**
     * Set on its own; it is not computed from likedIdList.
     */
    private int likedNum;
    private int commentsNum;
    /**
     * Creation and update times as raw longs; they are not converted here.
     */
    private long createdAt;
    private long updatedAt;
    /**
     * Because of the is prefix, the accessors are isDeleted() and setIsDeleted(); the same pattern
     * holds for isLiked.
     */
    private boolean isDeleted;//是否被删除
    private boolean isLiked; //是否被点赞过
    private List<LikeBean> likedIdList; //点赞的ID列表
    /**
     * Defaults to false. Apart from the getter, only toString reads it in this class.
     */
    private boolean dayGroup;// 是否按天分组，自行组装对象时使用
    /**
     * Post-level URL, held separately from emr.getEmrUrl(); neither field is copied from the
     * other.
     */
    private String emrUrl;//browser页面的URL地址，DoctorCirURLSchema


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSharerId() {
        return sharerId;
    }

    public void setSharerId(String sharerId) {
        this.sharerId = sharerId;
    }

    public String getSharerAvatar() {
        return sharerAvatar;
    }

    public void setSharerAvatar(String sharerAvatar) {
        this.sharerAvatar = sharerAvatar;
    }

    public String getSharerName() {
        return sharerName;
    }

    public void setSharerName(String sharerName) {
        this.sharerName = sharerName;
    }

    public String getSharerPosition() {
        return sharerPosition;
    }

    public void setSharerPosition(String sharerPosition) {
        this.sharerPosition = sharerPosition;
    }

    public String getSharerHospital() {
        return sharerHospital;
    }

    public void setSharerHospital(String sharerHospital) {
        this.sharerHospital = sharerHospital;
    }

    public String getSharerDepartment() {
        return sharerDepartment;
    }

    public void setSharerDepartment(String sharerDepartment) {
        this.sharerDepartment = sharerDepartment;
    }

    public DoctorCirEmr getEmr() {
        return emr;
    }

    public void setEmr(DoctorCirEmr emr) {
        this.emr = emr;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(int commentsNum) {
        this.commentsNum = commentsNum;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public List<Reply> getComments() {
        return comments;
    }

    public void setComments(List<Reply> comments) {
        this.comments = comments;
    }

    public List<LikeBean> getLikedIdList() {
        return likedIdList;
    }

    public void setLikedIdList(List<LikeBean> likedIdList) {
        this.likedIdList = likedIdList;
    }

    public boolean isDayGroup() {
        return dayGroup;
    }

    public void setDayGroup(boolean dayGroup) {
        this.dayGroup = dayGroup;
    }

    public String getEmrUrl() {
        return emrUrl;
    }

    public void setEmrUrl(String emrUrl) {
        this.emrUrl = emrUrl;
    }

    @Override
    public String toString() {
        // Prints every field and nests the toString of emr and of both lists, so a post with many
        // replies or likes gives long output.
        return "DoctorCircle{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", imgs=" + imgs +
                ", title='" + title + '\'' +
                ", sharerId='" + sharerId + '\'' +
                ", sharerAvatar='" + sharerAvatar + '\'' +
                ", sharerName='" + sharerName + '\'' +
                ", sharerPosition='" + sharerPosition + '\'' +
                ", sharerHospital='" + sharerHospital + '\'' +
                ", sharerDepartment='" + sharerDepartment + '\'' +
                ", emrUrl='" + emrUrl + '\'' +
                ", emr=" + emr +
                ", content='" + content + '\'' +
                ", comments=" + comments +
                ", likedNum=" + likedNum +
                ", commentsNum=" + commentsNum +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", isDeleted=" + isDeleted +
                ", isLiked=" + isLiked +
                ", likedIdList=" + likedIdList +
                ", dayGroup=" + dayGroup +
                '}';
    }
}
