package com.hi100.bdyh.logic.model;

/**
 * A text answer in data.
 */
public class StringBase extends BasicModel {
    private String data;

    public String getData() {
        return data;
    }
}
