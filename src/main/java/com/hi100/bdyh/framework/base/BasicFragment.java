package com.hi100.bdyh.framework.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the tab and list fragments. Subclasses inflate mContentView in onCreateView and then
 * call initView themselves.
 */
public abstract class BasicFragment extends Fragment {

    protected View mContentView;

    protected abstract void initView();
}
