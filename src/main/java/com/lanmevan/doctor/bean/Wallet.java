/*
 * Read-only Gson model. Each float total is 0 when its key is missing.
 */
package com.lanmevan.doctor.bean;

/**
 * 钱包：余额、累计收入、累计提现
 */
public class Wallet {

    private float amount;
    private float income;
    private float payment;

    public float getAmount() {
        return amount;
    }

    public float getIncome() {
        return income;
    }

    public float getPayment() {
        return payment;
    }
}
