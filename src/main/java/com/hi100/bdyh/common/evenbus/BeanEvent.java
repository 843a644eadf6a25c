package com.hi100.bdyh.common.evenbus;

/**
 * A user attribute (a TEbean attribute name such as "nick") and its new value.
 */
public class BeanEvent {
    private String attribute;
    private String value;

    public BeanEvent(String attribute, String value) {
        this.attribute = attribute;
        this.value = value;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getValue() {
        return value;
    }
}
