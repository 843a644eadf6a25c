package com.hi100.bdyh.logic.bean.user;

/**
 * A nearby user; distance is also the paging cursor.
 */
public class UserNearby extends UserBase {
    private String sign;
    private int distance;

    public String getSign() {
        return sign;
    }

    public int getDistance() {
        return distance;
    }
}
