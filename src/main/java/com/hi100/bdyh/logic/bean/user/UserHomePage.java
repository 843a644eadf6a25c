/*
 * Groups what a user's home page shows: a UserDetial for the user, a photo list and one VideoBase,
 * each read and written through plain accessors. All three fields stay null until set, and the
 * list is kept by reference rather than copied.
 */
package com.hi100.bdyh.logic.bean.user;

import com.hi100.bdyh.logic.bean.photo.Photo;
import com.hi100.bdyh.logic.bean.video.VideoBase;
import com.hi100.bdyh.logic.model.BasicModel;

import java.util.List;

public class UserHomePage extends BasicModel {

    private List<Photo> photoList;
    private UserDetial user;
    private VideoBase video;

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }

    public UserDetial getUser() {
        return user;
    }

    public void setUser(UserDetial user) {
        this.user = user;
    }

    public VideoBase getVideo() {
        return video;
    }

    public void setVideo(VideoBase video) {
        this.video = video;
    }
}
