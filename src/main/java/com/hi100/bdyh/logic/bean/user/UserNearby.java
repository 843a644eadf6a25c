package com.hi100.bdyh.logic.bean.user;

/**
 * A nearby user; distance is also the paging cursor.
 */
public class UserNearby extends UserBase {
    private String sign;
    private int distance;

    public UserNearby() {
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
