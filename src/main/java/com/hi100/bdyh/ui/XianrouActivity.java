/*
 * Shows a paged list of tracks in an XRecyclerView, fetched through TrackService for the uid
 * field. initView binds the adapter over mDatas and calls onRefresh for the first load. onRefresh
 * and onLoadMore only set mPageId before calling loadData, whose callback replaces or appends to
 * mDatas by that page number.
 */
package com.hi100.bdyh.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.adapter.XianrouDetailAdapter;
import com.hi100.bdyh.logic.api.TrackService;
import com.hi100.bdyh.logic.bean.track.Track;
import com.hi100.bdyh.logic.bean.track.TrackList;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class XianrouActivity extends BasicActivity implements XRecyclerView.LoadingListener{

    private XRecyclerView xRecyclerView;
    private XianrouDetailAdapter mAdapter;
    //数据
    private List<Track> mDatas = new ArrayList<>();
    //pageId
    private int mPageId = 1;
    /**
     * Sent with every request and never reassigned in this class, so it stays 0.
     */
    private long uid = 0L;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_fragment);
        initView();
    }

    @Override
    protected void initView() {
        xRecyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        mAdapter = new XianrouDetailAdapter(this,mDatas);
        xRecyclerView.setAdapter(mAdapter);
        xRecyclerView.setLoadingListener(this);

        // Starts the first load at page 1 through the same path a pull-to-refresh takes.
        onRefresh();
    }

    public void loadData(){
        // The callback reads mPageId when the reply arrives, not when the request is sent, so a
        // refresh or load more in between changes which branch it takes.
        TrackService.getInstance().list(uid, mPageId, new BasicLogic.VolleyListener<TrackList>() {
            @Override
            public void onVolleyListener(TrackList trackList, String status) {
                if("success".equals(status)){
                    // Page 1 replaces the list, so a refresh does not stack the same tracks twice;
                    // later pages append.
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
        // Raised before the request; the failure branch in loadData lowers it again.
        mPageId ++;
        loadData();
    }

    @Override
    public void onRefresh() {
        mPageId = 1;
        loadData();
    }
}
