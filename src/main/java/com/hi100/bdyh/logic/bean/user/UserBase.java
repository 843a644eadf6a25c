/*
 * Holds the fields shared by the user records: UserDetial and UserNearby extend it, and comments,
 * videos and the login session nest it. All fields have getters, and all but mobile have setters.
 * The status and message come from BasicModel.
 */
package com.hi100.bdyh.logic.bean.user;

import com.hi100.bdyh.logic.model.BasicModel;

/**
 * The basic user record; also the logged-in user kept in UserLogin. Times are epoch
 * milliseconds.
 */
public class UserBase extends BasicModel {
    /**
     * A long, the same type as OrderInfo's uid.
     */
    private long uid;
    private String nick;
    private String headPic;
    /**
     * vip and expire are stored separately; nothing here compares expire with the current time.
     */
    private boolean vip;
    private boolean auth;
    private long expire;// VIP 到期时间
    private String mobile;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public String getMobile() {
        return mobile;
    }
}
