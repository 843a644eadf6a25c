/*
 * Shows a given list of gifts in a RecyclerView through GiftGiveAdapter. newInstance copies the
 * gifts into the fragment's arguments under "gifts". onCreateView inflates the layout and calls
 * initView, which reads that list back, stores it with setmGifts and builds the adapter from it.
 * initView reads getArguments() without a check, so an instance made without newInstance has no
 * list to show.
 */
package com.hi100.bdyh.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.base.BasicFragment;
import com.hi100.bdyh.logic.adapter.GiftGiveAdapter;
import com.hi100.bdyh.logic.bean.gift.Gift;

import java.util.ArrayList;
import java.util.List;

public class GiftListFragment extends BasicFragment{
    private RecyclerView mRecyclerView;
    private GiftGiveAdapter mGiftAdapter;
    private List<Gift> mGifts ;

    /**
     * Returns null until initView has read the arguments.
     */
    public List<Gift> getmGifts() {
        return mGifts;
    }

    public void setmGifts(List<Gift> mGifts) {
        this.mGifts = mGifts;
    }

    /**
     * The gifts are kept in the arguments, so a fragment the system recreates shows them again;
     * they reach the adapter once the view is built.
     */
    public static GiftListFragment newInstance(List<Gift> gifts){
        GiftListFragment fragment = new GiftListFragment();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because Bundle needs a Serializable value, and the
        // List type does not guarantee one; a null list throws here.
        args.putSerializable("gifts", new ArrayList<Gift>(gifts));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_gift_list,container,false);
        initView();
        return mContentView;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recyclerview);
        // The adapter reads mGifts here, from the arguments newInstance set.
        setmGifts((List<Gift>) getArguments().getSerializable("gifts"));
        // The adapter gets the list restored from the arguments, so a recreated fragment shows the
        // same gifts without newInstance running again.
        mGiftAdapter = new GiftGiveAdapter(getContext(),mGifts,1L,"");

        mRecyclerView.setAdapter(mGiftAdapter);
    }
}
