package com.hi100.bdyh.logic.bean.gift;

import java.io.Serializable;

/**
 * A gift that can be given: its id, price and icon URL.
 */
public class Gift implements Serializable {
    private int giftId;
    private String price;
    private String icon;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
