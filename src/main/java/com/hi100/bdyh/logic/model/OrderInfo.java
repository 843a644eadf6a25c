package com.hi100.bdyh.logic.model;

/**
 * A recharge order: payStatus 1 = paid; uid is the paying user.
 */
public class OrderInfo extends BasicModel {
    private int payStatus;
    private long uid;

    public OrderInfo() {
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
