package com.hi100.bdyh.logic.bean.gift;

import com.hi100.bdyh.logic.model.BasicModel;

import java.util.List;

/**
 * The gift list in the data field of a response.
 */
public class GiftList extends BasicModel {
    private List<Gift> data;

    public List<Gift> getData() {
        return data;
    }
}
