package com.hi100.bdyh.logic.model;

/**
 * Yes/no answer: data is true on success.
 */
public class ValidBase extends BasicModel {
    private boolean data;

    public boolean getData() {
        return data;
    }
}
