/*
 * Stand-in for the RongCloud IM SDK (io.rong), which no registry serves: a message stored in an
 * in-memory conversation by io.rong.imkit.RongIM.sendMessage.
 */
package io.rong.imlib.model;

public class Message {

    private final int messageId;
    private final MessageContent content;

    public Message(int messageId, MessageContent content) {
        this.messageId = messageId;
        this.content = content;
    }

    public int getMessageId() {
        return messageId;
    }

    public MessageContent getContent() {
        return content;
    }
}
