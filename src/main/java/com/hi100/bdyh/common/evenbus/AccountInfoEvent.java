package com.hi100.bdyh.common.evenbus;

/**
 * An account field change: type is an AccountInfoConst.Type code, value the new value.
 */
public class AccountInfoEvent {
    public int type;
    public String value;

    public AccountInfoEvent(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
