package com.hi100.bdyh.logic.model.sysparam;

import java.util.List;

/**
 * A category key (for example "user.emot") and its options.
 */
public class Category {
    private String category;
    private List<SysParam> params;

    public Category() {
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<SysParam> getParams() {
        return params;
    }

    public void setParams(List<SysParam> params) {
        this.params = params;
    }
}
