package com.hi100.bdyh.common.evenbus;

/**
 * A typed event with an optional payload. Types: 1 = set the toolbar title (obj = String),
 * 2 = logout, 4 = gift selected (obj = gift id), 99 = head picture uploaded.
 */
public class DataEvent {
    private int type;
    private Object obj;

    public DataEvent(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    public int getType() {
        return type;
    }

    public Object getObj() {
        return obj;
    }
}
