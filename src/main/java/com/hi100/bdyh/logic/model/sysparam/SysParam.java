package com.hi100.bdyh.logic.model.sysparam;

/**
 * One option of a system parameter category.
 */
public class SysParam {
    private long id;
    private String name;

    public SysParam() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
