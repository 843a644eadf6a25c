package com.hi100.bdyh.logic.bean.comment;

import com.hi100.bdyh.logic.bean.user.UserBase;

/**
 * A comment: its author, text and post time (epoch milliseconds).
 */
public class Comment {
    private UserBase user;
    private String content;
    private long posttime;

    public UserBase getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public long getPosttime() {
        return posttime;
    }
}
