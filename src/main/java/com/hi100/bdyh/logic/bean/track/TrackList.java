package com.hi100.bdyh.logic.bean.track;

import com.hi100.bdyh.logic.model.BasicModel;

import java.util.List;

/**
 * A page of tracks in the data field of a response.
 */
public class TrackList extends BasicModel {
    private List<Track> data;

    public List<Track> getData() {
        return data;
    }
}
