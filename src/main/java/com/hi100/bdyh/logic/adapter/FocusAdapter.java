/*
 * Shows a list of UserBase entries as RecyclerView rows from list_item_focus, each carrying only a
 * head image. The holder finds the image view once per inflated row, and onBindViewHolder loads
 * the head picture of the user at that position through VolleyUtil, with img_default given for
 * both drawable arguments. The adapter reads the caller's list directly, so its size and contents
 * decide what is shown.
 */
package com.hi100.bdyh.logic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hi100.bdyh.R;
import com.hi100.bdyh.logic.bean.user.UserBase;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.List;

public class FocusAdapter extends RecyclerView.Adapter<FocusAdapter.ItemViewHolder> {
    private Context mContext;
    private final List<UserBase> mDatas;

    public FocusAdapter(Context context, List<UserBase> items) {
        mContext = context;
        mDatas = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_focus, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final UserBase bean = mDatas.get(position);
        VolleyUtil.displayImage(mContext, bean.getHeadPic(), holder.headIv,
                R.drawable.img_default,R.drawable.img_default);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView headIv;
        public final View mView;

        public ItemViewHolder(View view) {
            super(view);
            // A ViewHolder is recyclable by default, so this call only keeps the holder free for
            // reuse.
            setIsRecyclable(true);
            mView = view;
            headIv = (ImageView) mView.findViewById(R.id.head_iv);
        }
    }
}
