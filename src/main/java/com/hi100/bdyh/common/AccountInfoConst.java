/*
 * Integer codes naming account-info fields: sex option, love, love part, nick.
 */
package com.hi100.bdyh.common;

public class AccountInfoConst {

    public interface Type {
        int sexOpption = 1;
        int love = 2;
        int lovePart = 3;
        int nick = 4;
    }

}
