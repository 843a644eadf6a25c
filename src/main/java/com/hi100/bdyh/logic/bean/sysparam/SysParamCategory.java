package com.hi100.bdyh.logic.bean.sysparam;

import com.hi100.bdyh.logic.model.sysparam.SysParam;

import java.util.List;

/**
 * A parameter category key and its options.
 */
public class SysParamCategory {
    private String category;
    private List<SysParam> params;

    public SysParamCategory() {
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
