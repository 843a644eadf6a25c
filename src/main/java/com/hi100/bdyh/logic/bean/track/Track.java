/*
 * Plain data holder for one track entry: an id, its text, a post time, the user who posted it,
 * that user's photos and a video, each read and written through a getter/setter pair. trackId and
 * content start as empty strings, so their getters never return null before being set. posttime
 * starts at 0, and user, photoList and video stay null until assigned.
 */
package com.hi100.bdyh.logic.bean.track;

import com.hi100.bdyh.logic.bean.photo.Photo;
import com.hi100.bdyh.logic.bean.user.UserBase;
import com.hi100.bdyh.logic.bean.video.VideoBase;
import com.hi100.bdyh.logic.model.BasicModel;

import java.util.List;

public class Track extends BasicModel {
    private String trackId = "";// 内容ID
    private String content = "";// 邀请的文字内容
    private long posttime;// 申请邀请的时间
    private UserBase user;//发出邀请的用户信息
    private List<Photo> photoList;//邀请我的人的照片
    private VideoBase video;//视频的内容

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    /**
     * The list reference is stored as passed, so later changes made by the caller show through
     * getPhotoList().
     */
    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }

    public long getPosttime() {
        return posttime;
    }

    public void setPosttime(long posttime) {
        this.posttime = posttime;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public UserBase getUser() {
        return user;
    }

    public void setUser(UserBase user) {
        this.user = user;
    }

    public VideoBase getVideo() {
        return video;
    }

    public void setVideo(VideoBase video) {
        this.video = video;
    }
}
