package com.hi100.bdyh.logic.model;

/**
 * A number answer in data.
 */
public class IntBase extends BasicModel {
    private int data;

    public int getData() {
        return data;
    }
}
