/*
 * Each SettingViewItemData supplies both its row view and the SettingData that fills it. Every row
 * is wired to report its list index and appended after a thin divider, except the first. mRows
 * keeps the rows in the same order, so the modify and hide methods can reach a row by index after
 * setup.
 */
package com.hi100.bdyh.framework.widget.settingview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.widget.settingview.entity.SettingViewItemData;
import com.hi100.bdyh.framework.widget.settingview.item.BasicItemViewH;
import com.hi100.bdyh.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical group of setting rows. setAdapter adds the rows at once, so the caller may reuse the
 * list and getItemView works straight away. Rows are numbered in list order; a tap on row i calls
 * onItemClick(i).
 */
public class SettingView extends LinearLayout {

    public interface onSettingViewItemClickListener {
        void onItemClick(int index);
    }

    private final List<BasicItemViewH> mRows = new ArrayList<BasicItemViewH>();
    /**
     * May be null, and a tap then does nothing; it is read at tap time, so it can be set before or
     * after setAdapter.
     */
    private onSettingViewItemClickListener mListener;

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSettingViewItemClickListener(onSettingViewItemClickListener listener) {
        mListener = listener;
    }

    public void setAdapter(List<SettingViewItemData> list) {
        // Divider thickness: half a dp, converted to pixels.
        int dividerHeight = DisplayUtil.dp2px(getContext(), 0.5f);
        for (int i = 0; i < list.size(); i++) {
            BasicItemViewH row = list.get(i).getItemView();
            row.fillData(list.get(i).getData());
            // Dividers go only between rows, so n rows get n - 1 dividers.
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_color));
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
            }
            // Copied into a final local so each click listener keeps its own row's index.
            final int index = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(index);
                    }
                }
            });
            // A row view can have only one parent, so passing the same BasicItemViewH to a second
            // SettingView makes addView throw.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Rows are only appended; mRows is not cleared when setAdapter is called again.
            mRows.add(row);
        }
    }

    /** The row view at index, or null when there is no such row. */
    public View getItemView(int index) {
        // Only the upper bound is checked; a negative index throws from the list.
        return index < mRows.size() ? mRows.get(index) : null;
    }

    public void modifySubTitle(String text, int index) {
        // Unlike getItemView, these methods index mRows directly and throw for an index past the
        // last row.
        mRows.get(index).setSubTitle(text);
    }

    public void modifySubTitleColor(int index) {
        mRows.get(index).highlightSubTitle();
    }

    public void hideArrow(int index) {
        mRows.get(index).hideArrow();
    }
}
