package com.hi100.bdyh.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs. Its children, declared in XML, are the tabs in order. A tap on a tab selects it
 * and reports its index; setCurrentTab only selects and never reports.
 */
public class TabBar extends LinearLayout {

    public interface OnCurrentTabChangedListener {
        void onCurrentTabChanged(int index);
    }

    private OnCurrentTabChangedListener mListener;

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                    if (mListener != null) {
                        mListener.onCurrentTabChanged(index);
                    }
                }
            });
        }
    }

    public void setOnCurrentTabChangedListener(OnCurrentTabChangedListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
