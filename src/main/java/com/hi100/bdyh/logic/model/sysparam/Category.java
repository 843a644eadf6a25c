package com.hi100.bdyh.logic.model.sysparam;

import java.util.List;

/**
 * A category key (for example "user.emot") and its options.
 */
public class Category {
    private String category;
    private List<SysParam> params;

    public String getCategory() {
        return category;
    }

    public List<SysParam> getParams() {
        return params;
    }
}
