/*
 * Read-only video fields, also inherited by UserVideo, plus the BasicModel status and message;
 * there are no setters, so unfilled fields stay null.
 */
package com.hi100.bdyh.logic.bean.video;

import com.hi100.bdyh.logic.model.BasicModel;

/**
 * A video reference: id, URL and cover image.
 */
public class VideoBase extends BasicModel {
    private String videoId;
    private String url;
    private String cover;

    public String getVideoId() {
        return videoId;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }
}
