package com.hi100.bdyh.logic.bean;

import com.hi100.bdyh.logic.model.BasicModel;

/**
 * A recharge item: its name, price (the order amount, as text) and remark.
 */
public class Recharge extends BasicModel {
    private String name;
    private String price;
    private String remark;

    public Recharge() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
