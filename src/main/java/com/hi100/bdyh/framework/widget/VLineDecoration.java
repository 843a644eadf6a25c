package com.hi100.bdyh.framework.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hi100.bdyh.utils.DisplayUtil;

/**
 * Even spacing (given in dp) around the items of a GridLayoutManager list: the same gap between
 * columns and at both side edges, and the same gap between rows.
 */
public class VLineDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public VLineDecoration(Context context, int spaceDp) {
        mSpace = DisplayUtil.dp2px(context, spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        int left = mSpace - spanIndex * mSpace / spanCount;
        int right = (spanIndex + 1) * mSpace / spanCount;
        int top = mSpace / 2;
        int bottom = mSpace - top;
        outRect.set(left, top, right, bottom);
    }
}
