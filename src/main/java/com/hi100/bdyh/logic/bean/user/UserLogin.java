package com.hi100.bdyh.logic.bean.user;

import com.hi100.bdyh.logic.model.BasicModel;

/**
 * The login session: token ("" when not logged in) and the logged-in user. Stored as
 * JSON in the "login_user" preference.
 */
public class UserLogin extends BasicModel {
    private String token = "";
    private UserBase user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserBase getUser() {
        return user;
    }

    public void setUser(UserBase user) {
        this.user = user;
    }
}
