/*
 * Holds one doctor record, or a broker record when isBroker is set: profile fields, signing and
 * membership counters, broker contact data, a residence time range and an application status. Some
 * values are stored under two names (hospital and hospitalName, department and departmentName),
 * and the getters fall back between them, so data filled under either name still yields a result.
 * getProfileId returns the first non-null of profileId, doctorId and id. The rangeTime list is
 * exposed as a single RangeTime through getTime and setTime, which only touch element 0.
 * getStatusString turns status into a display label using the codes declared at the top.
 */
package com.lanmevan.doctor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 医生独立bean
 *
 */

public class Doctor implements Serializable {
    /**
     * Fixed at 1; changing it makes Doctor objects serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 审核中
     */
    public static final int BEEN_CHECKING = -1;
    /**
     * 已批准
     */
    public static final int BEEN_APPROVED = -2;
    /**
     * 已拒绝
     */
    public static final int BEEN_REJECTED = -3;

    /**
     * 审核接受
     */
    public static final int CHECK_APPROVE = 2;
    /**
     * 审核待定
     */
    public static final int CHECK_PENDING = 1;
    /**
     * 审核拒绝
     */
    public static final int CHECK_REFUSAL = 3;

    /**
     * 高级医生
     */
    public static final int UPPER_DOCTOR = 2;
    /**
     * 中级医生
     */
    public static final int LOWER_DOCTOR = 3;

    /**
     * Application identifier. It is kept apart from id, doctorId and profileId, and getProfileId
     * never falls back to it.
     */
    private String applyId;
    /**
     * Whole-number price; this class does not convert it.
     */
    private int membershipPrice;

    /**
     * Returns the raw _id value only, with no fallback. Use getProfileId when any available
     * identifier will do.
     */
    public String getId() {
        return id;
    }

    //医生服务独有字段
    @SerializedName("_id")
    private String id;

    /**
     * Second link in getProfileId's chain: it is checked after profileId and before id.
     */
    private String doctorId;
    private String name; //医生名称
    private String avatar; //医生头像
    /**
     * Its accessors are isBroker() and setBroker(), without the Is in the setter name that the
     * other boolean setters here use.
     */
    private boolean isBroker; //是否为代理人
    /**
     * Paired with hospitalName. setHospital writes both fields, but data filled field by field may
     * set only one of them.
     */
    private String hospital; //医生所属医院
    private String department; //医生所属科室
    private String departmentId; //医生所属科室Id
    private String position; //医生职位/职称

    private String fullGrade; //全称
    private String specialize; //医生特长介绍

    private String doctorIntro; //医生简介
    private int brokerActiveNum; //科室圈分享积极性指数
    private String activeText; //科室圈分享积极性描述
    /**
     * The getter returns this list itself, so changes a caller makes to it show up in this object;
     * the list is null until set.
     */
    private List<Broker> brokers; //前5个热门经纪人
    private List<String> hospitals; //经纪人授权的医院名称
    private boolean isSigned; //是否签约的标识
    private boolean isSignedOrder; //是否为签约的订单
    /**
     * The counters membershipSize, soldNum and sign are stored separately. Nothing here derives
     * sign from membershipSize minus soldNum, so each one must be set on its own.
     */
    private int membershipSize; //最大的签约会员限制

    private int soldNum; //签约医生的已销售数量
    private boolean isApproved; //是否已签约
    private int sign; //签约剩余数量

    private String phoneNum; //经纪人手机号码
    private String sex; //经纪人性别
    private String provinceName; //经纪人所在的省份
    private String cityName; //经纪人所在的城市

    private String mail; //经纪人邮箱
    private String postscript; //经纪人个人简介
    /**
     * Gson reads this list from the JSON key time. getTime and setTime treat it as a single value
     * at index 0.
     */
    @SerializedName("time")
    private List<RangeTime> rangeTime; //经纪人入驻开始与到期时间
    private boolean isCooperated; //经纪人与医院的合作
    /**
     * Alternate hospital name; getHospital returns it only when hospital is null.
     */
    private String hospitalName;
    /**
     * Alternate department name. getDepartment prefers it over department, which is the reverse of
     * the hospital pair.
     */
    private String departmentName;
    /**
     * Expected to hold one of the BEEN_* or CHECK_* codes for getStatusString. It defaults to 0,
     * which matches none of those codes.
     */
    private int status;
    /**
     * First choice in getProfileId's fallback chain.
     */
    private String profileId; //经纪人的医生档案id
    private DepartmentGroup deptGrp; //科室组,用于组织科室分组等

    private String emchatUserName;  //医生对应的环信IM用户名

    public String getEmchatUserName() {
        return emchatUserName;
    }

    public void setEmchatUserName(String emchatUserName) {
        this.emchatUserName = emchatUserName;
    }

    public void setId(String id) {
        this.id = id;

    }

    public String getDoctorId() {

        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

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

    /**
     * With hospital null and hospitalName "X" the result is "X". If both fields are null the
     * result is null.
     */
    public String getHospital() {
        return hospital != null ? hospital : hospitalName;
    }

    /**
     * Writes both fields so that either lookup path sees the same value; passing null clears both.
     */
    public void setHospital(String hospital) {
        this.hospitalName = hospital;
        this.hospital = hospital;
    }

    public String getDepartment() {
        // departmentName wins here, and department is used only when departmentName is null.
        return departmentName != null ? departmentName : department;
    }

    /**
     * Sets both names at once, so the fallback order in getDepartment no longer matters after this
     * call.
     */
    public void setDepartment(String department) {
        this.department = department;
        this.departmentName = department;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFullGrade() {
        return fullGrade;
    }

    public void setFullGrade(String fullGrade) {
        this.fullGrade = fullGrade;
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

    public int getBrokerActiveNum() {
        return brokerActiveNum;
    }

    public void setBrokerActiveNum(int brokerActiveNum) {
        this.brokerActiveNum = brokerActiveNum;
    }

    public String getActiveText() {
        return activeText;
    }

    public void setActiveText(String activeText) {
        this.activeText = activeText;
    }

    public List<Broker> getBrokers() {
        return brokers;
    }

    public void setBrokers(List<Broker> brokers) {
        this.brokers = brokers;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public boolean isBroker() {
        return isBroker;
    }

    public void setBroker(boolean isBroker) {
        this.isBroker = isBroker;
    }

    public List<String> getHospitals() {
        return hospitals;
    }

    public void setHospitals(List<String> hospitals) {
        this.hospitals = hospitals;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public void setIsSigned(boolean isSigned) {
        this.isSigned = isSigned;
    }

    public boolean isSignedOrder() {
        return isSignedOrder;
    }

    public void setIsSignedOrder(boolean isSignedOrder) {
        this.isSignedOrder = isSignedOrder;
    }

    public int getMembershipSize() {
        return membershipSize;
    }

    public void setMembershipSize(int membershipSize) {
        this.membershipSize = membershipSize;
    }

    public int getSoldNum() {
        return soldNum;
    }

    public void setSoldNum(int soldNum) {
        this.soldNum = soldNum;
    }

    public int getMembershipPrice() {
        return membershipPrice;
    }

    public void setMembershipPrice(int membershipPrice) {
        this.membershipPrice = membershipPrice;
    }

    public boolean isApproved() {
        return isApproved;
    }

    public void setIsApproved(boolean isApproved) {
        this.isApproved = isApproved;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    /**
     * Returns the first RangeTime, or null when the list is missing or empty; later elements are
     * never read.
     */
    public RangeTime getTime() {
        return rangeTime != null && rangeTime.size() != 0 ? rangeTime.get(0) : null;
    }

    /**
     * Replaces element 0 when the list already has one. Otherwise it creates the list if needed
     * and appends, so afterwards getTime returns time. A null argument is stored as given.
     */
    public void setTime(RangeTime time) {
        if (rangeTime != null && rangeTime.size() != 0) {
            rangeTime.set(0, time);
        } else {
            if (rangeTime == null) {
                // Capacity 1, because these accessors only ever use the first slot.
                rangeTime = new ArrayList<>(1);
            }
            rangeTime.add(time);
        }

    }

    /**
     * Returns null for any status outside the six codes, including the default 0, so callers must
     * handle null. For example, status -2 gives 对方已接受 while 2 gives 已接受.
     */
    public String getStatusString() {
        String string = null;
        // The negative codes and the positive codes are separate cases, so -1/1, -2/2 and -3/3
        // each map to different labels.
        switch (status) {
            case Doctor.BEEN_APPROVED:
                string = "对方已接受";
                break;
            case Doctor.BEEN_CHECKING:
                string = "等待审核";
                break;

            case Doctor.BEEN_REJECTED:
                string = "对方已拒绝";
                break;

            case Doctor.CHECK_APPROVE:
                string = "已接受";
                break;

            case Doctor.CHECK_PENDING:
                string = "接受";
                break;

            case Doctor.CHECK_REFUSAL:
                string = "已拒绝";
                break;
            default:
                break;
        }
        return string;
    }

    public boolean isCooperated() {
        return isCooperated;
    }

    public void setIsCooperated(boolean isCooperated) {
        this.isCooperated = isCooperated;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    /**
     * Example: with profileId null and doctorId "d1" the result is "d1". Any non-null value
     * counts, including an empty string. The result is null only when all three fields are null.
     */
    public String getProfileId() {
        return profileId != null ? profileId : doctorId != null ? doctorId : id;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public DepartmentGroup getDeptGrp() {
        return deptGrp;
    }

    public void setDeptGrp(DepartmentGroup deptGrp) {
        this.deptGrp = deptGrp;
    }

    /**
     * 经纪人入驻开始与到期时间
     */
    public class RangeTime implements Serializable {
        /**
         * Start and end times as raw longs; nothing checks that validAt comes before expiredAt.
         * RangeTime is an inner class rather than a static one, so outside code creates it as
         * doctor.new RangeTime().
         */
        private long validAt;
        private long expiredAt;

        public long getValidAt() {
            return validAt;
        }

        public void setValidAt(long validAt) {
            this.validAt = validAt;
        }

        public long getExpiredAt() {
            return expiredAt;
        }

        public void setExpiredAt(long expiredAt) {
            this.expiredAt = expiredAt;
        }
    }


}
