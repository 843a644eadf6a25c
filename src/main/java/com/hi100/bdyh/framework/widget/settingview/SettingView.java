package com.hi100.bdyh.framework.widget.settingview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.widget.settingview.entity.SettingViewItemData;
import com.hi100.bdyh.framework.widget.settingview.item.BasicItemViewH;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical group of setting rows. setAdapter copies the list and builds the rows at once, so
 * the caller may reuse the list and getItemView works straight away. Rows are numbered in list
 * order; a tap on row i calls onItemClick(i).
 */
public class SettingView extends LinearLayout {

    public interface onSettingViewItemClickListener {
        void onItemClick(int index);
    }

    private final List<SettingViewItemData> mItems = new ArrayList<SettingViewItemData>();
    private onSettingViewItemClickListener mListener;

    public SettingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSettingViewItemClickListener(onSettingViewItemClickListener listener) {
        mListener = listener;
    }

    public void setAdapter(List<SettingViewItemData> list) {
        mItems.clear();
        removeAllViews();
        if (list == null) {
            return;
        }
        for (SettingViewItemData item : list) {
            if (item.getItemView() == null) {
                item.setItemView(new BasicItemViewH(getContext()));
            }
            mItems.add(item);
        }
        int dividerHeight = Math.max(1, Math.round(getResources().getDisplayMetrics().density / 2));
        for (int i = 0; i < mItems.size(); i++) {
            SettingViewItemData item = mItems.get(i);
            BasicItemViewH row = item.getItemView();
            row.fillData(item.getData());
            if (row.getParent() instanceof ViewGroup) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.divider_color));
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
            }
            final int index = i;
            row.setClickable(true);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(index);
                    }
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** The row view at index, or null when there is no such row. */
    public View getItemView(int index) {
        BasicItemViewH row = row(index);
        return row;
    }

    public void modifySubTitle(String text, int index) {
        BasicItemViewH row = row(index);
        if (row == null) {
            return;
        }
        if (mItems.get(index).getData() != null) {
            mItems.get(index).getData().setSubTitle(text);
        }
        row.setSubTitle(text);
    }

    public void modifySubTitleColor(int index) {
        BasicItemViewH row = row(index);
        if (row != null) {
            row.highlightSubTitle();
        }
    }

    public void hideArrow(int index) {
        BasicItemViewH row = row(index);
        if (row != null) {
            row.hideArrow();
        }
    }

    private BasicItemViewH row(int index) {
        if (index < 0 || index >= mItems.size()) {
            return null;
        }
        return mItems.get(index).getItemView();
    }
}
