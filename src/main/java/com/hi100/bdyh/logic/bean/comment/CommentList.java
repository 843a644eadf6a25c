package com.hi100.bdyh.logic.bean.comment;

import com.hi100.bdyh.logic.model.BasicModel;

import java.util.List;

/**
 * A page of comments in the data field of a response.
 */
public class CommentList extends BasicModel {
    private List<Comment> data;

    public CommentList() {
    }

    public List<Comment> getData() {
        return data;
    }

    public void setData(List<Comment> data) {
        this.data = data;
    }
}
