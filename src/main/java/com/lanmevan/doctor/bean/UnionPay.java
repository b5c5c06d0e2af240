/*
 * Maps the bank card used for the last withdrawal to an ORMLite table. User also carries one in
 * its unstored latestWithdrawalOrderUnionPay field. Its fields line up with the bank-card fields
 * of Withdraw: card number, holder name, area, bank name, sub-bank name and sid.
 */
package com.lanmevan.doctor.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 上次提现用的银行卡，本地表只存一行（id 固定为 "002"）
 */
@DatabaseTable(tableName = "union_pay")
public class UnionPay {

    /**
     * Primary key. Since the table keeps one fixed id, a new card must update that row, because
     * inserting a second row with the same id is rejected.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String applicantName;
    @DatabaseField
    private String bankCardNum;
    @DatabaseField
    private String area;
    @DatabaseField
    private String bankName;
    @DatabaseField
    private String subBankName;
    @DatabaseField
    private String sid;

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

    public String getBankCardNum() {
        return bankCardNum;
    }

    public void setBankCardNum(String bankCardNum) {
        this.bankCardNum = bankCardNum;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getSubBankName() {
        return subBankName;
    }

    public void setSubBankName(String subBankName) {
        this.subBankName = subBankName;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
