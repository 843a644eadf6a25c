package com.hi100.bdyh.logic.bean;

import com.hi100.bdyh.logic.model.BasicModel;

/**
 * A recharge item: its name, price (the order amount, as text) and remark.
 */
public class Recharge extends BasicModel {
    private String name;
    private String price;
    private String remark;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }
}
