/*
 * Builds one withdrawal request. The screen fills either the bank-card group (bankCard,
 * bankCardName, area, bankName, subBankName) or the alipay group, then sid, cash, userId and the
 * auth code pair. Most fields are write-only. getBankCard and getAlipay show which group was
 * filled.
 */
package com.lanmevan.doctor.bean;

import java.io.Serializable;

/**
 * 提现申请，整个对象经 Gson 作为请求体发送（null 字段不发）。银行卡和支付宝只填其一
 */
public class Withdraw implements Serializable {

    private String bankCard;
    private String bankCardName;
    private String area;
    private String bankName;
    private String subBankName;
    private String alipay;
    private String alipayName;
    private String sid;
    /**
     * A primitive float, so Gson always sends it, as 0.0 if never set. String fields, by contrast,
     * are left out while null.
     */
    private float cash;
    private String userId;
    private String authCode;
    private String authCodeId;

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public void setBankCardName(String bankCardName) {
        this.bankCardName = bankCardName;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setSubBankName(String subBankName) {
        this.subBankName = subBankName;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public float getCash() {
        return cash;
    }

    public void setCash(float cash) {
        this.cash = cash;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setAuthCodeId(String authCodeId) {
        this.authCodeId = authCodeId;
    }
}
