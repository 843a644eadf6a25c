package com.hi100.bdyh.logic.model;

/**
 * A recharge order: payStatus 1 = paid; uid is the paying user.
 */
public class OrderInfo extends BasicModel {
    private int payStatus;
    private long uid;

    public int getPayStatus() {
        return payStatus;
    }

    public long getUid() {
        return uid;
    }
}
