/*
 * Maps the Alipay account used for a withdrawal to an ORMLite table. User also carries one of
 * these, but in a field that is not stored.
 */
package com.lanmevan.doctor.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 上次提现用的支付宝账户，本地表只存一行（id 固定为 "001"）
 */
@DatabaseTable(tableName = "alipay")
public class Alipay {

    /**
     * This is the primary key, so the table cannot hold two rows with the same id. Storing a newer
     * account therefore means updating the existing row.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String applicantName;
    @DatabaseField
    private String sid;
    @DatabaseField
    private String alipayNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getAlipayNum() {
        return alipayNum;
    }

    public void setAlipayNum(String alipayNum) {
        this.alipayNum = alipayNum;
    }
}
