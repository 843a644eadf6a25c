/*
 * Holds a list of SysParamCategory entries in a data field on top of whatever BasicModel carries,
 * storing and returning the list reference as given.
 */
package com.hi100.bdyh.logic.bean.sysparam;

import com.hi100.bdyh.logic.model.BasicModel;

import java.util.List;

public class SysParamCategoryList extends BasicModel {
    private List<SysParamCategory> data;

    public List<SysParamCategory> getData() {
        return data;
    }

    public void setData(List<SysParamCategory> data) {
        this.data = data;
    }
}
