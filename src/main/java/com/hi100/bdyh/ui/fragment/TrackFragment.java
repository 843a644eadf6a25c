/*
 * Shows a paged list of tracks for the uid field in an XRecyclerView, using the same adapter and
 * paging as the track activity. onCreateView inflates the layout and calls initView, which binds
 * XianrouDetailAdapter over mDatas and calls onRefresh. onRefresh resets mPageId to 1 and
 * onLoadMore raises it; both then call loadData. Its callback clears mDatas for page 1 and appends
 * otherwise, then stops both loading indicators and notifies the adapter.
 */
package com.hi100.bdyh.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.base.BasicFragment;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.adapter.XianrouDetailAdapter;
import com.hi100.bdyh.logic.api.TrackService;
import com.hi100.bdyh.logic.bean.track.Track;
import com.hi100.bdyh.logic.bean.track.TrackList;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TrackFragment extends BasicFragment implements XRecyclerView.LoadingListener{
    private XRecyclerView xRecyclerView;
    private XianrouDetailAdapter mAdapter;
    //数据
    private List<Track> mDatas = new ArrayList<>();
    //pageId
    private int mPageId = 1;
    /**
     * Sent with every request and never reassigned here, so it stays 0.
     */
    private long uid = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.track_fragment,container,false);
        initView();
        return mContentView;
    }

    @Override
    protected void initView() {
        xRecyclerView = (XRecyclerView) mContentView.findViewById(R.id.recyclerview);
        // The hosting activity is the adapter's context, since the fragment has no context of its
        // own.
        mAdapter = new XianrouDetailAdapter(getActivity(),mDatas);
        xRecyclerView.setAdapter(mAdapter);
        xRecyclerView.setLoadingListener(this);

        // The first page loads as soon as the view is built, through the same path as a
        // pull-to-refresh.
        onRefresh();
    }

    public void loadData(){
        // The callback checks mPageId as it is when the reply arrives, so a refresh made while a
        // load more is pending turns that reply into a page-1 replace.
        TrackService.getInstance().list(uid, mPageId, new BasicLogic.VolleyListener<TrackList>() {
            @Override
            public void onVolleyListener(TrackList trackList, String status) {
                if("success".equals(status)){
                    // Clearing only on page 1 means a refresh replaces the list while load more
                    // appends to it.
                    if(mPageId==1){
                        mDatas.clear();
                    }
                    mDatas.addAll(trackList.getData());
                } else if (mPageId > 1) {
                    // The failed page is asked for again by the next load more.
                    mPageId--;
                }
                // Both indicators are stopped whatever the status, so a failed request still ends the
                // spinner.
                xRecyclerView.refreshComplete();
                xRecyclerView.loadMoreComplete();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; the failure branch in loadData takes it back so the page is
        // not skipped.
        mPageId ++;
        loadData();
    }

    @Override
    public void onRefresh() {
        mPageId = 1;
        loadData();
    }
}
