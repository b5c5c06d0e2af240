/*
 * One ledger entry from JSON. createdAt is a long, and cash carries the sign: for example, -50.0
 * is an expense.
 */
package com.lanmevan.doctor.bean;

/**
 * 收支明细一条，cash 为负表示支出
 */
public class WalletDetail {

    private String title;
    private long createdAt;
    private float cash;

    public String getTitle() {
        return title;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public float getCash() {
        return cash;
    }
}
