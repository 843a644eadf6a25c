/*
 * Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), which no registry serves: a plain
 * RecyclerView (no header/footer views) that calls its LoadingListener's onRefresh on a downward
 * drag while at the top and onLoadMore when scrolling settles with the last item visible, one load
 * at a time until refreshComplete()/loadMoreComplete(); it shows the empty view instead of the list
 * while the adapter has no items (checked on setAdapter and notifyDataSetChanged), and setAdapter
 * sets a vertical LinearLayoutManager when none is set.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Downward drag (dp) that asks for a refresh. */
    private static final int REFRESH_DRAG_DP = 48;

    private LoadingListener mLoadingListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private View mEmptyView;
    private float mDownY;
    private boolean mTopAtDown;

    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }
    };

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void refreshComplete() {
        mRefreshing = false;
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(getContext()));
        }
        super.setAdapter(adapter);
        adapter.registerAdapterDataObserver(mDataObserver);
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (mEmptyView == null) {
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private boolean isLoading() {
        return mRefreshing || mLoadingMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mTopAtDown = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                float dragged = ev.getY() - mDownY;
                float threshold = REFRESH_DRAG_DP * getResources().getDisplayMetrics().density;
                if (mTopAtDown && dragged > threshold && !canScrollVertically(-1)) {
                    startRefresh();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        if (isLoading()) {
            return;
        }
        mRefreshing = true;
        mLoadingListener.onRefresh();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || isLoading()) {
            return;
        }
        int count = getAdapter().getItemCount();
        if (count > 0
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= count - 1) {
            mLoadingMore = true;
            mLoadingListener.onLoadMore();
        }
    }
}
