/*
 * EventBus event carrying a status code for a not-logged-in state.
 */
package com.hi100.bdyh.common.evenbus;

public class NotLoginEvent {
    public int status;
    public NotLoginEvent(int status){
        this.status = status;
    }
}
