/*
 * Stand-in for the RongCloud IM SDK (io.rong), which no registry serves: the body of a message,
 * carrying the sender's UserInfo when the app sets one.
 */
package io.rong.imlib.model;

public abstract class MessageContent {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
