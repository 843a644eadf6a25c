package com.hi100.bdyh.logic.bean.photo;

import java.io.Serializable;

/**
 * A photo URL. Lists of photos travel in Intent extras.
 */
public class Photo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }
}
