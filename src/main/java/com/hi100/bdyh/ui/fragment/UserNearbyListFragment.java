/*
 * Lists nearby users in a two-column XRecyclerView with pull-to-refresh and load-more. Both
 * gestures call loadData, which sends the page number and a distance cursor to UserNearbyService.
 * Refresh sets the page to 1 and load-more increments it. The success callback replaces the list
 * for page 1 or appends for later pages, then moves the cursor to the last returned user's
 * distance.
 */
package com.hi100.bdyh.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.base.BasicFragment;
import com.hi100.bdyh.framework.widget.VLineDecoration;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.adapter.UserNearbyListAdapter;
import com.hi100.bdyh.logic.api.UserNearbyService;
import com.hi100.bdyh.logic.bean.user.UserNearby;
import com.hi100.bdyh.logic.bean.user.UserNearbyList;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UserNearbyListFragment extends BasicFragment implements XRecyclerView.LoadingListener {
    /**
     * Bundle key under which newInstance stores the page argument.
     */
    private static final String ARGS_PAGE = "ARGS_PAGE";
    private List<UserNearby> mDatas = new ArrayList<>();
    private UserNearbyListAdapter mAdapter;
    private XRecyclerView mRecyclerView;
    private int mPageId = 1;
    /**
     * Distance of the last loaded user, sent with the next page request; it is reset to 0 when
     * page 1 arrives.
     */
    private int distince = 0;

    public static UserNearbyListFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARGS_PAGE, page);
        UserNearbyListFragment fragment = new UserNearbyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_found_recyclerview, container, false);

        initView();

        return mContentView;
    }

    @Override
    protected void initView() {
        mRecyclerView = (XRecyclerView) mContentView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.addItemDecoration(new VLineDecoration(getActivity(), 8));
        mAdapter = new UserNearbyListAdapter(getActivity(), mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(this);

        // Triggers the first load as soon as the list is built.
        onRefresh();

    }

    public void loadData() {
        UserNearbyService.getInstance().list(mPageId, distince, new BasicLogic.VolleyListener<UserNearbyList>() {
            @Override
            public void onVolleyListener(UserNearbyList userList, String status) {
                if("success".equals(status)){
                    // Page 1 replaces the current list instead of appending to it.
                    if(mPageId == 1) {
                        mDatas.clear();
                        distince = 0;
                    }
                    List<UserNearby> list = userList.getData();
                    if(list != null&&!list.isEmpty()){
                        mDatas.addAll(list);
                        // The cursor becomes the last item's distance. For example, if the last
                        // user has distance 350, the next load-more sends 350.
                        distince = list.get(list.size()-1).getDistance();
                    }
                }
                // Both completions run for any status, so the refresh and load-more spinners stop
                // on failure too.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        mPageId = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request is sent.
        mPageId++;
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
