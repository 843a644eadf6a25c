package com.hi100.bdyh.logic.bean.user;

import com.hi100.bdyh.logic.model.BasicModel;

import java.util.List;

/**
 * A page of nearby users in the data field of a response.
 */
public class UserNearbyList extends BasicModel {
    private List<UserNearby> data;

    public List<UserNearby> getData() {
        return data;
    }
}
