/*
 * EventBus event carrying the user's VIP flag, auth flag and expire value to subscribers.
 */
package com.hi100.bdyh.common.evenbus;

public class UserRefreshEvent {
    public boolean vip;
    public boolean auth;
    public long expire;
    public UserRefreshEvent(boolean vip, boolean auth, long expire){
        this.vip = vip;
        this.auth = auth;
        this.expire = expire;
    }
}
