package com.hi100.bdyh.logic.bean.video;

import com.hi100.bdyh.logic.model.BasicModel;

/**
 * A video reference: id, URL and cover image.
 */
public class VideoBase extends BasicModel {
    private String videoId;
    private String url;
    private String cover;

    public VideoBase() {
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
