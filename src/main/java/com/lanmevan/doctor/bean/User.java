/*
 * Holds the signed-in doctor, both as parsed from the server and as the single cached row of the
 * local table. Fields marked @DatabaseField are stored. The two latest-withdrawal objects come
 * only from JSON and are lost when a user is read back from the table. Profile details, settings
 * flags and session data share one object, so saving it rewrites all of them together.
 */
package com.lanmevan.doctor.bean;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * 当前医生账户，登录返回的 account（注册返回的 doctorAccount）。本地表 User 只存一行，
 * 列名即字段名（DBHelper 的升级语句按这些列名加列）。applicationStatus 为 -1 表示已审核通过，
 * 否则 id 取 applicationId。最近一次提现账户不入库
 */
@DatabaseTable(tableName = "User")
public class User {

    /**
     * Serves as both the JSON "_id" key and the table's primary key. Saving under a different id
     * creates a separate row and leaves the old one in place.
     */
    @SerializedName("_id")
    @DatabaseField(id = true)
    private String id;
    /**
     * Local session flag, changed through setIsLogin. Gson leaves it false when the JSON has no
     * isLogin key.
     */
    @DatabaseField
    private boolean isLogin;
    /**
     * Only a getter exists, so the token comes from the JSON or the stored row and cannot be
     * replaced through this class.
     */
    @DatabaseField
    private String sessionToken;
    @DatabaseField
    private String phoneNum;
    @DatabaseField
    private String name;
    @DatabaseField
    private String sex;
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
    private String doctorIntro;
    @DatabaseField
    private String mail;
    @DatabaseField
    private String certImg;
    @DatabaseField
    private String emchatUserName;
    @DatabaseField
    private String emchatPassword;
    @DatabaseField
    private boolean cstCalled;
    @DatabaseField
    private int applicationStatus;
    @DatabaseField
    private String applicationId;
    @DatabaseField
    private String password;
    @DatabaseField
    private boolean recommendable;
    /**
     * The field name begins with capitals. Both the Gson key and the table column are therefore
     * SMSReceivable, exactly as written.
     */
    @DatabaseField
    private boolean SMSReceivable;
    /**
     * The JSON key and the column are isSpecialist, but the setter is named setIsSpecialist.
     */
    @DatabaseField
    private boolean isSpecialist;
    @DatabaseField
    private String zlyDeptsFirstDeptId;
    @DatabaseField
    private boolean customerCalled;
    /**
     * Stored as one serialized blob, so it cannot be queried by column. Its type must stay a
     * Serializable ArrayList for rows written earlier to load.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> cstTags;
    /**
     * Not annotated, so the table never stores these two fields. A User loaded from the database
     * has both as null.
     */
    private UnionPay latestWithdrawalOrderUnionPay;
    private Alipay latestWithdrawalOrderAlipay;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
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

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public String getSpecialize() {
        return specialize;
    }

    public void setSpecialize(String specialize) {
        this.specialize = specialize;
    }

    public String getDoctorIntro() {
        return doctorIntro;
    }

    public void setDoctorIntro(String doctorIntro) {
        this.doctorIntro = doctorIntro;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getCertImg() {
        return certImg;
    }

    public void setCertImg(String certImg) {
        this.certImg = certImg;
    }

    public String getEmchatUserName() {
        return emchatUserName;
    }

    public String getEmchatPassword() {
        return emchatPassword;
    }

    public boolean isCstCalled() {
        return cstCalled;
    }

    public void setCstCalled(boolean cstCalled) {
        this.cstCalled = cstCalled;
    }

    public int getApplicationStatus() {
        return applicationStatus;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRecommendable() {
        return recommendable;
    }

    public void setRecommendable(boolean recommendable) {
        this.recommendable = recommendable;
    }

    public boolean isSMSReceivable() {
        return SMSReceivable;
    }

    public void setSMSReceivable(boolean SMSReceivable) {
        this.SMSReceivable = SMSReceivable;
    }

    public boolean isSpecialist() {
        return isSpecialist;
    }

    public void setIsSpecialist(boolean isSpecialist) {
        this.isSpecialist = isSpecialist;
    }

    public String getZlyDeptsFirstDeptId() {
        return zlyDeptsFirstDeptId;
    }

    public boolean isCustomerCalled() {
        return customerCalled;
    }

    public void setCustomerCalled(boolean customerCalled) {
        this.customerCalled = customerCalled;
    }

    public ArrayList<String> getCstTags() {
        return cstTags;
    }

    public void setCstTags(ArrayList<String> cstTags) {
        this.cstTags = cstTags;
    }

    public UnionPay getLatestWithdrawalOrderUnionPay() {
        return latestWithdrawalOrderUnionPay;
    }

    public Alipay getLatestWithdrawalOrderAlipay() {
        return latestWithdrawalOrderAlipay;
    }
}
