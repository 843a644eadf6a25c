package com.hi100.bdyh.framework.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Even spacing (given in dp) around grid items: the same gap between columns and at both side
 * edges, and the same gap between rows. Items that span the whole row (list headers and
 * footers) get no spacing.
 */
public class VLineDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public VLineDecoration(Context context, int spaceDp) {
        mSpace = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lm instanceof GridLayoutManager && lp instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams glp = (GridLayoutManager.LayoutParams) lp;
            spanCount = ((GridLayoutManager) lm).getSpanCount();
            spanIndex = Math.max(0, glp.getSpanIndex());
            spanSize = Math.max(1, glp.getSpanSize());
            if (spanCount > 1 && spanSize >= spanCount) {
                outRect.set(0, 0, 0, 0);
                return;
            }
        }
        int left = mSpace - spanIndex * mSpace / spanCount;
        int right = (spanIndex + spanSize) * mSpace / spanCount;
        int top = mSpace / 2;
        int bottom = mSpace - top;
        outRect.set(left, top, right, bottom);
    }
}
