/*
 * EventBus event carrying a payment result status, compared against the error, cancel and success
 * constants.
 */
package com.hi100.bdyh.common.evenbus;

public class PayEvent {

    public static final int PAY_ERROR = -1;
    public static final int PAY_CANCEL = -2;
    public static final int PAY_SUCCESS = 1;

    public int status;
    public PayEvent(int status){
        this.status = status;
    }
}
