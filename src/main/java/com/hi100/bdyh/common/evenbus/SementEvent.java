/*
 * EventBus event carrying a single index value to subscribers.
 */
package com.hi100.bdyh.common.evenbus;

public class SementEvent {
    public int index;
    public SementEvent(int index){
        this.index = index;
    }
}
