package com.hi100.bdyh.logic.bean.user;

import com.hi100.bdyh.logic.model.BasicModel;

import java.util.List;

/**
 * A list of users in the data field of a response.
 */
public class UserBaseList extends BasicModel {
    private List<UserBase> data;

    public List<UserBase> getData() {
        return data;
    }
}
