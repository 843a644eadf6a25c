package com.hi100.bdyh.logic.model;

/**
 * A number answer in data.
 */
public class IntBase extends BasicModel {
    private int data;

    public IntBase() {
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
