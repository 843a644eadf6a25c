/*
 * Keeps an ordered list of fragments and serves it to a ViewPager through FragmentPagerAdapter.
 * getItem and getCount read the list. Every add, insert or clear first changes the list and then
 * calls notifyDataSetChanged, so the pager reads the new count.
 */
package com.hi100.bdyh.framework.widget.fragmentswicth;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FragmentArrayPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    /**
     * Backing list. Its order is the page order, and position N in getItem is index N here.
     */
    private List<T> mItems = new ArrayList<T>();

    public FragmentArrayPagerAdapter(FragmentManager fm) {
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

    public void add(T object) {
        mItems.add(object);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> collection) {
        mItems.addAll(collection);
        notifyDataSetChanged();
    }

    public void addAll(T... items) {
        for (T fragment : items) {
            mItems.add(fragment);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * index must lie between 0 and the current size; ArrayList throws outside that range, and
     * inside it every later page shifts one position to the right.
     */
    public void insert(T object, int index) {
        mItems.add(index, object);
        notifyDataSetChanged();
    }

}
