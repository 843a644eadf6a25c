package com.hi100.bdyh.logic.model;

/**
 * A text answer in data.
 */
public class StringBase extends BasicModel {
    private String data;

    public StringBase() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
