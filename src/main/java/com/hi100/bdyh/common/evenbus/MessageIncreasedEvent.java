/*
 * Posted by the application with RongIM's unread count for private conversations.
 */
package com.hi100.bdyh.common.evenbus;

public class MessageIncreasedEvent {
    public int count;

    public MessageIncreasedEvent(int count) {
        this.count = count;
    }
}
