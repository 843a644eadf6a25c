package com.hi100.bdyh.logic.bean;

import java.io.Serializable;

/**
 * What TextEditActivity edits: the user attribute name, the hint, the screen title and
 * the current value. Travels in an Intent extra.
 */
public class TEbean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attribute;
    private String tip;
    private String title;
    private String value;

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
