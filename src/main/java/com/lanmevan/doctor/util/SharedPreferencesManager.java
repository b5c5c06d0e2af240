/*
 * Stores the app's settings in one private SharedPreferences file named "preferences" behind a
 * lazily created singleton. The constructor fills the static mPreferences from the application
 * context, and every accessor reads or writes through it. Most values are plain strings that
 * default to "" when absent. Positions are kept as one '#'-joined string, CDN info and the input
 * history as JSON. All writes use apply(), so the new value is visible to the next read at once
 * while the disk write finishes in the background.
 */
package com.lanmevan.doctor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmevan.doctor.base.LanmevanApplication;
import com.lanmevan.doctor.bean.CdnInfo;
import com.lanmevan.doctor.bean.Position;

import java.util.List;

/**
 * 数据持久化管理
 */

public class SharedPreferencesManager {

    /**
     * Name of the single preferences file; it is opened with MODE_PRIVATE, so only this app can
     * read it.
     */
    private static final String PREFERENCE_NAME = "preferences";

    /**
     * Static, but set only in the private constructor, so it stays null until getInstance() has
     * run once; every accessor below goes through it.
     */
    private static SharedPreferences mPreferences = null;

    /**
     * volatile so that a thread passing the unlocked null check in getInstance() sees a fully
     * constructed instance, not a half-published one.
     */
    private static volatile SharedPreferencesManager INSTANCE = null;

    /**
     * Separator for the positions value; names are not escaped, so a name that itself contains '#'
     * comes back from getPosition() as two entries.
     */
    private static final String REGULAR_EX = "#";

    /**
     * Key for the boolean that setSendRegId/getSendRegId keep, read with default false.
     */
    private static final String PREFERENCE_KEY_SEND_REGID = "sendRegId";

    /**
     * Key under which the push registration id string is stored.
     */
    private static final String PREFERENCE_KEY_REGISTRATION_ID = "registrationId";


    /**
     * Requires LanmevanApplication.mApplication to be set already, since it supplies the Context
     * used to open the file.
     */
    private SharedPreferencesManager() {
        mPreferences = LanmevanApplication.mApplication.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static SharedPreferencesManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SharedPreferencesManager.class) {
                if (INSTANCE == null) INSTANCE = new SharedPreferencesManager();
            }
        }
        return INSTANCE;
    }

    /**
     * 模板ID
     */
    private static final String PREFERENCE_KEY_TEMPLATEID = "templateId";
    public void setTemplateId(String templateId) {
        // apply() updates the in-memory copy immediately and writes to disk asynchronously, so
        // getTemplateId() called right after returns the new value.
        mPreferences.edit().putString(PREFERENCE_KEY_TEMPLATEID, templateId).apply();
    }
    public String getTemplateId() {
        return mPreferences.getString(PREFERENCE_KEY_TEMPLATEID, "");
    }

    /**
     * 最近联系人名
     */
    private static final String PREFERENCE_KEY_LATEST_CONTACT_NAME = "latestContactName";
    public void setLatestContactName(String contactId) {
        mPreferences.edit().putString(PREFERENCE_KEY_LATEST_CONTACT_NAME, contactId).apply();
    }
    public String getLatestContactName() {
        return mPreferences.getString(PREFERENCE_KEY_LATEST_CONTACT_NAME, "");
    }

    /**
     * 补贴电话
     */
    private static final String PREFERENCE_KEY_ZLY_PHONE_NUMBER = "zlyPhoneNumber";
    public void setZlyPhoneNum(String phoneNum) {
        mPreferences.edit().putString(PREFERENCE_KEY_ZLY_PHONE_NUMBER, phoneNum).apply();
    }
    public String getZlyPhoneNum() {
        // Unlike the other string getters, this one falls back to a fixed built-in number instead
        // of "" when nothing has been saved.
        return mPreferences.getString(PREFERENCE_KEY_ZLY_PHONE_NUMBER, "010-55550123");
    }

    /**
     * 经纪人工具URL地址
     */
    private static final String PREFERENCE_KEY_BROKER_TOOL = "brookerTool";
    public void setBrokerTool(String url) {
        mPreferences.edit().putString(PREFERENCE_KEY_BROKER_TOOL, url).apply();
    }
    public String getBrokerTool() {
        return mPreferences.getString(PREFERENCE_KEY_BROKER_TOOL, "");
    }
    /**
     * 当前客户名
     */
    private static final String PREFERENCE_KEY_LATEST_CUSTOMER_NAME = "latestCustomerName";
    public void setLatestCustomerName(String userName) {
        mPreferences.edit().putString(PREFERENCE_KEY_LATEST_CUSTOMER_NAME, userName).apply();
    }
    public String getLatestCustomerName() {
        return mPreferences.getString(PREFERENCE_KEY_LATEST_CUSTOMER_NAME, "");
    }

    /**
     * 当前客户手机号
     */
    private static final String PREFERENCE_KEY_LATEST_CUSTOMER_PHONE = "latestCustomerPhone";
    public void setLatestCustomerPhone(String userPhone) {
        mPreferences.edit().putString(PREFERENCE_KEY_LATEST_CUSTOMER_PHONE, userPhone).apply();
    }
    public String getLatestCustomerPhone() {
        return mPreferences.getString(PREFERENCE_KEY_LATEST_CUSTOMER_PHONE, "");
    }

    /**
     * 客户证件号
     */
    private static final String PREFERENCE_KEY_USER_CARD = "userCard";
    public void setUserCard(String userCard) {
        mPreferences.edit().putString(PREFERENCE_KEY_USER_CARD, userCard).apply();
    }
    public String getUserCard() {
        return mPreferences.getString(PREFERENCE_KEY_USER_CARD, "");
    }

    /**
     * 医院与科室
     */
    private static final String PREFERENCE_KEY_HOSPITAL_ID = "hospitalId";
    public void setHospitalId(String hospitalId) {
        mPreferences.edit().putString(PREFERENCE_KEY_HOSPITAL_ID, hospitalId).apply();
    }
    public String getHospitalId() {
        return mPreferences.getString(PREFERENCE_KEY_HOSPITAL_ID, "");
    }
    private static final String PREFERENCE_KEY_HOSPITAL_NAME = "hospitalName";
    public void setHospitalName(String hospitalName) {
        mPreferences.edit().putString(PREFERENCE_KEY_HOSPITAL_NAME, hospitalName).apply();
    }
    public String getHospitalName() {
        return mPreferences.getString(PREFERENCE_KEY_HOSPITAL_NAME, "");
    }
    private static final String PREFERENCE_KEY_DEPARTMENT_ID = "departmentId";
    public void setDepartmentId(String departmentId) {
        mPreferences.edit().putString(PREFERENCE_KEY_DEPARTMENT_ID, departmentId).apply();
    }
    public String getDepartmentId() {
        return mPreferences.getString(PREFERENCE_KEY_DEPARTMENT_ID, "");
    }
    private static final String PREFERENCE_KEY_DEPARTMENT_NAME = "departmentName";
    public void setDepartmentName(String departmentName) {
        mPreferences.edit().putString(PREFERENCE_KEY_DEPARTMENT_NAME, departmentName).apply();
    }
    public String getDepartmentName() {
        return mPreferences.getString(PREFERENCE_KEY_DEPARTMENT_NAME, "");
    }

    /**
     * 地区选择
     */
    private static final String PREFERENCE_KEY_AREA_ID = "area_id";
    /**
     * Clears the region by writing "" under each of the four keys rather than removing them; the
     * getters return "" either way, so callers cannot tell a reset region from one never set.
     */
    public void resetRegionInfo() {
        setProvinceId("");
        setProvinceName("");
        setAreaId("");
        setAreaName("");
    }
    public void setAreaId(String areaId) {
        mPreferences.edit().putString(PREFERENCE_KEY_AREA_ID, areaId).apply();
    }
    public String getAreaId() {
        return mPreferences.getString(PREFERENCE_KEY_AREA_ID, "");
    }

    private static final String PREFERENCE_KEY_PROVINCE_ID = "province_id";
    public void setProvinceId(String provinceId) {
        mPreferences.edit().putString(PREFERENCE_KEY_PROVINCE_ID, provinceId).apply();
    }
    public String getProvinceId() {
        return mPreferences.getString(PREFERENCE_KEY_PROVINCE_ID, "");
    }

    private static final String PREFERENCE_KEY_PROVINCE_NAME = "province_name";
    public void setProvinceName(String provinceName) {
        mPreferences.edit().putString(PREFERENCE_KEY_PROVINCE_NAME, provinceName).apply();
    }
    public String getProvinceName() {
        return mPreferences.getString(PREFERENCE_KEY_PROVINCE_NAME, "");
    }

    private static final String PREFERENCE_KEY_AREA_NAME = "area_name";
    public void setAreaName(String areaName) {
        mPreferences.edit().putString(PREFERENCE_KEY_AREA_NAME, areaName).apply();
    }
    public String getAreaName() {
        return mPreferences.getString(PREFERENCE_KEY_AREA_NAME, "");
    }

    /**
     * 多个 position，以 # 分隔存储
     */
    private static final String PREFERENCE_KEY_POSITIONS = "positions";
    /**
     * Returns null, not an empty array, when nothing is stored, so callers must check for null; a
     * stored "A#B" comes back as {"A", "B"}.
     */
    public String[] getPosition() {
        String mPositions = mPreferences.getString(PREFERENCE_KEY_POSITIONS, "");
        String[] position = null;
        if (!TextUtils.isEmpty(mPositions)) {
            position = mPositions.split(REGULAR_EX);
        }
        return position;
    }

    /**
     * A null or empty list writes nothing, so the previously stored positions stay in place; only
     * each Position's name is kept.
     */
    public void setPosition(List<Position> positions) {
        if (positions != null && positions.size() > 0) {
            StringBuilder sBuilder = new StringBuilder();
            for (Position position : positions) {
                sBuilder.append(position.getName()).append(REGULAR_EX);
            }
            // Drops the trailing separator left by the loop: names A and B build "A#B#", which is
            // stored as "A#B".
            sBuilder.deleteCharAt(sBuilder.length() - 1);
            mPreferences.edit().putString(PREFERENCE_KEY_POSITIONS, sBuilder.toString()).apply();
        }
    }

    /**
     * 银行卡号
     */
    private static final String PREFERENCE_KEY_BANK_CARD = "bank_card";
    public void setBankCard(String bankCard) {
        mPreferences.edit().putString(PREFERENCE_KEY_BANK_CARD, bankCard).apply();
    }
    public String getBankCard() {
        return mPreferences.getString(PREFERENCE_KEY_BANK_CARD, "");
    }

    /**
     * 持卡人姓名
     */
    private static final String PREFERENCE_KEY_BANK_CARD_NAME = "bank_card_name";
    public void setBankCardName(String bankCardName) {
        mPreferences.edit().putString(PREFERENCE_KEY_BANK_CARD_NAME, bankCardName).apply();
    }
    public String getBankCardName() {
        return mPreferences.getString(PREFERENCE_KEY_BANK_CARD_NAME, "");
    }

    /**
     * 开户行区域
     */
    private static final String PREFERENCE_KEY_BANK_AREA = "bank_area";
    public void setBankArea(String bankArea) {
        mPreferences.edit().putString(PREFERENCE_KEY_BANK_AREA, bankArea).apply();
    }
    public String getBankArea() {
        return mPreferences.getString(PREFERENCE_KEY_BANK_AREA, "");
    }

    /**
     * 开户行名称
     */
    private static final String PREFERENCE_KEY_BANK_NAME = "bank_name";
    public void setBankName(String bankName) {
        mPreferences.edit().putString(PREFERENCE_KEY_BANK_NAME, bankName).apply();
    }
    public String getBankName() {
        return mPreferences.getString(PREFERENCE_KEY_BANK_NAME, "");
    }

    /**
     * 开户支行名称
     */
    private static final String PREFERENCE_KEY_BANK_SUB_BANK = "sub_bank";
    public void setSubBankName(String subBankName) {
        mPreferences.edit().putString(PREFERENCE_KEY_BANK_SUB_BANK, subBankName).apply();
    }
    public String getSubBankName() {
        return mPreferences.getString(PREFERENCE_KEY_BANK_SUB_BANK, "");
    }

    /**
     * 支付宝提现
     */
    private static final String PREFERENCE_KEY_WITHDRAW_ALIPAY = "withdraw_alipay";
    public void setWithdrawAlipay(String alipay) {
        mPreferences.edit().putString(PREFERENCE_KEY_WITHDRAW_ALIPAY, alipay).apply();
    }
    public String getWithdrawAlipay() {
        return mPreferences.getString(PREFERENCE_KEY_WITHDRAW_ALIPAY, "");
    }
    /**
     * 支付姓名
     */
    private static final String PREFERENCE_KEY_WITHDRAW_ALIPAY_NAME = "withdraw_alipay_name";
    public void setWithdrawAlipayName(String alipayName) {
        mPreferences.edit().putString(PREFERENCE_KEY_WITHDRAW_ALIPAY_NAME, alipayName).apply();
    }
    public String getWithdrawAlipayName() {
        return mPreferences.getString(PREFERENCE_KEY_WITHDRAW_ALIPAY_NAME, "");
    }

    /**
     * 存入 cdn
     */
    private static final String PREFERENCE_KEY_CDN = "cdn";
    /**
     * A null argument is ignored and leaves any earlier CDN JSON in place; otherwise the bean is
     * serialised with the shared GsonUtils instance.
     */
    public void setCdn(CdnInfo cdnBean) {
        if (cdnBean != null) {

            mPreferences.edit().putString(PREFERENCE_KEY_CDN, GsonUtils.getInstance().toJson(cdnBean))
                    .apply();

        }
    }
    /**
     * Generic accessors for keys chosen by the caller; they share the same file, so passing a key
     * equal to one of the named keys above overwrites that value.
     */
    public void putString(String key, String value){
        mPreferences.edit().putString(key, value).apply();
    }
    public String getString(String key){
        return mPreferences.getString(key, "");
    }
    public void putLong(String key, long value){
        mPreferences.edit().putLong(key, value).apply();
    }
    /**
     * Returns 0 when the key is missing, and throws ClassCastException if the key holds a non-long
     * value.
     */
    public long getLong(String key){
        return mPreferences.getLong(key, 0);
    }

    /**
     * Never returns null for a missing value: an empty or absent entry yields a freshly
     * constructed CdnInfo, otherwise the stored JSON is parsed back.
     */
    public CdnInfo getCdn() {
        String cdn = mPreferences.getString(PREFERENCE_KEY_CDN, "");
        CdnInfo cdnBean = null;
        if (TextUtils.isEmpty(cdn)) {
            cdnBean = new CdnInfo();
        } else {
            // The anonymous TypeToken subclass carries the full target type to Gson at runtime.
            cdnBean = GsonUtils.getInstance().fromJson(cdn, new TypeToken<CdnInfo>(){}.getType());
       }
        return cdnBean;
    }
    /**
     * 添加输入内容历史记录
     */
    private static final String PREFERENCE_KEY_HISTORY_LIST = "history_list";
    /**
     * The whole list is stored as one JSON array string, replacing any previous history.
     */
    public void setHistoryList(List<String> historyList) {
        Gson gson = new Gson();
        String strJson = gson.toJson(historyList);
        mPreferences.edit().putString(PREFERENCE_KEY_HISTORY_LIST, strJson).apply();
    }

    /**
     * Returns null when no history has been stored; otherwise the anonymous TypeToken keeps the
     * List<String> generic type so Gson builds a list of strings.
     */
    public List<String> getHistoryList() {
        String historyJson = mPreferences.getString(PREFERENCE_KEY_HISTORY_LIST, "");
        List<String> list = null;
        if (!StringUtil.isNullOrEmpty(historyJson)) {
            Gson gson = new Gson();
            list = gson.fromJson(historyJson,new TypeToken<List<String>>() {}.getType());
        }
        return list;
    }
    //推送注册的id
    public void setRegistrationId(String id) {
        mPreferences.edit().putString(PREFERENCE_KEY_REGISTRATION_ID, id).apply();
    }
    public String getRegistrationId() {
        return mPreferences.getString(PREFERENCE_KEY_REGISTRATION_ID, "");
    }
    //记录是否已经存好了服务器端
    public void setSendRegId(boolean send) {
        // Stored as a real boolean, not a string; the getter defaults to false when never set.
        mPreferences.edit().putBoolean(PREFERENCE_KEY_SEND_REGID, send).apply();
    }
    public boolean getSendRegId() {
        return mPreferences.getBoolean(PREFERENCE_KEY_SEND_REGID, false);
    }


    /**
     * Public key constants that no method of this class refers to; values under them are read and
     * written only through the generic putString/getString and putLong/getLong.
     */
    public static final String KEY_LAST_LOCATION_REMIND_TIME = "last_location_remind_time";

    public static final String KEY_LAST_UPDATE_REWARD_TIME = "last_update_reward_time";

    /**
     * 存储医生消息数量
     */
    private static final String PREFERENCE_KEY_MSG_COUNT = "msgCount";
    /**
     * Kept as an int under "msgCount"; the getter returns 0 when no count has been saved.
     */
    public void setDocMsgCount(int docMsgCount) {
        mPreferences.edit().putInt(PREFERENCE_KEY_MSG_COUNT, docMsgCount).apply();
    }
    public int getDocMsgCount() {
        return mPreferences.getInt(PREFERENCE_KEY_MSG_COUNT, 0);
    }

    public static final String KEY_SHARE_TIPS = "share_tips";

    public static final String KEY_SHARE_URL = "share_url";
}
