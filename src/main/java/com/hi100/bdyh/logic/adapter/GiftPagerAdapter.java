/*
 * Splits a gift list into pages of nine for a ViewPager, each page a GiftListFragment built from
 * its slice. getCount rounds the list size up to whole pages, and getItem copies out the slice for
 * one page, dropping indices past the end.
 */
package com.hi100.bdyh.logic.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.hi100.bdyh.logic.bean.gift.Gift;
import com.hi100.bdyh.ui.fragment.GiftListFragment;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerAdapter extends FragmentPagerAdapter{

    private final Context mContext;
    private List<Gift> mGifts;

    public GiftPagerAdapter(FragmentManager fm, Context context, List<Gift> gifts){
        super(fm);
        this.mContext = context;
        this.mGifts = gifts;
        Log.e("--", "mGifts:"+mGifts.size());
    }

    @Override
    public Fragment getItem(int position) {
        List<Gift> gifts = new ArrayList<>();
        // Page p covers indices 9p to 9p+8; with 20 gifts, page 2 gets only 18 and 19.
        for(int i = position * 9; i < (position * 9+9); i++){
            if(i < mGifts.size()){
                gifts.add(mGifts.get(i));
            }
        }
        Log.e("--", "getItem:"+mGifts.size()+"--"+gifts.size());
        return GiftListFragment.newInstance(gifts);
    }

    @Override
    public int getCount() {
        // Size divided by nine, plus one for a partial page: 20 gifts give 2 + 1 = 3 pages, 18
        // give 2, and a null list gives 0.
        return (mGifts!=null?mGifts.size()/9+(mGifts.size()%9!=0?1:0):0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        return title;
    }


}
