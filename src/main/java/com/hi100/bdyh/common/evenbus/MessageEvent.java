/*
 * Wraps a RongIM Message so it can be posted through EventBus.
 */
package com.hi100.bdyh.common.evenbus;

import io.rong.imlib.model.Message;

public class MessageEvent {

    public Message msg;

    public MessageEvent(Message message) {
        msg = message;
    }

}
