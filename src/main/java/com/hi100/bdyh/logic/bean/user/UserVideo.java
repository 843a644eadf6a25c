package com.hi100.bdyh.logic.bean.user;

import com.hi100.bdyh.logic.bean.video.VideoBase;

/**
 * A user's video: URL, cover image and owner.
 */
public class UserVideo extends VideoBase {
    private UserBase user;

    public UserBase getUser() {
        return user;
    }
}
