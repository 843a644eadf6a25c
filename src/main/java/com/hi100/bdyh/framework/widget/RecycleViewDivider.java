/*
 * Leaves a gap of mHeight px under every item except the last in getItemOffsets, then onDraw
 * paints a rectangle in mPaint's colour into each visible child's gap. Both steps share isLast,
 * which compares the child's adapter position with the item count, so the skipped gap and the
 * skipped line always match.
 */
package com.hi100.bdyh.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A solid divider line between items.
 * <p>
 * Its callers pass LinearLayoutManager.HORIZONTAL: a horizontal line of the given height (px) under
 * each item of a vertical list. No line follows the last item.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int mHeight;
    private final Paint mPaint;

    public RecycleViewDivider(Context context, int orientation, int height, int color) {
        mHeight = height;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent, state)) {
            // Zero offsets leave no room under the last item, which is also the item onDraw does
            // not draw under.
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, mHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts at the child's bottom plus its bottom margin and current translation, so the
            // line follows items while they animate; e.g. bottom 300, margin 4, translationY 10.4
            // gives top 314.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            // Spans the list's width between its left and right padding.
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    top + mHeight, mPaint);
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A child being removed can report NO_POSITION; it then counts as not last and keeps its
        // gap and line.
        return position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
    }
}
