package com.hi100.bdyh.framework.widget.fragmentswicth;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager used as a tab container: it does not page by touch, switches without animation,
 * and keeps every page of its adapter alive so the tabs keep their state.
 */
public class FragmentSwitcher extends ViewPager {

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            keepAllPages();
        }
    };

    public FragmentSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        adapter.registerDataSetObserver(mObserver);
        keepAllPages();
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    private void keepAllPages() {
        setOffscreenPageLimit(Math.max(1, getAdapter().getCount() - 1));
    }
}
