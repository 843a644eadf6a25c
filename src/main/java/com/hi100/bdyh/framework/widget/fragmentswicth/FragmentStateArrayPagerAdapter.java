/*
 * Backs a FragmentStatePagerAdapter with a list of fragment instances: getItem returns the stored
 * fragment at that position, and getCount is the list size.
 */
package com.hi100.bdyh.framework.widget.fragmentswicth;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FragmentStateArrayPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private List<T> mItems = new ArrayList<T>();

    public FragmentStateArrayPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    public void addAll(Collection<T> collection) {
        // notifyDataSetChanged must follow the append so the pager re-reads getCount; ViewPager
        // throws if the count changes without it.
        mItems.addAll(collection);
        notifyDataSetChanged();
    }

}
