package com.hi100.bdyh.logic.model;

/**
 * An item of an options picker. The picker shows String.valueOf(item), so toString() is the name.
 */
public class ProvinceBean {
    private long id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
