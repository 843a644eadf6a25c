/*
 * Stand-in for the RongCloud IM SDK (io.rong), which no registry serves: the user shown as the
 * sender of a message and as the title of its conversation.
 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private final String name;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
