package com.hi100.bdyh.logic.model.sysparam;

import com.hi100.bdyh.logic.model.BasicModel;

import java.util.List;

/**
 * The list of parameter categories in the data field of a response.
 */
public class CategoryList extends BasicModel {
    private List<Category> data;

    public List<Category> getData() {
        return data;
    }
}
