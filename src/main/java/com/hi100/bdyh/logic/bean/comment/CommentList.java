package com.hi100.bdyh.logic.bean.comment;

import com.hi100.bdyh.logic.model.BasicModel;

import java.util.List;

/**
 * A page of comments in the data field of a response.
 */
public class CommentList extends BasicModel {
    private List<Comment> data;

    public List<Comment> getData() {
        return data;
    }
}
