/*
 * Shows a list of Comment objects in a RecyclerView, one list_item_comment row per element of the
 * list passed to the constructor. onCreateViewHolder inflates a row, and ItemViewHolder looks up
 * its head image and three text views once. onBindViewHolder then fills those views from the
 * comment at the given position, taking the nickname and head picture from the comment's user.
 */
package com.hi100.bdyh.logic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hi100.bdyh.R;
import com.hi100.bdyh.logic.bean.comment.Comment;
import com.hi100.bdyh.utils.DateUtil;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.Date;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ItemViewHolder>{
    /**
     * The caller's list, stored by reference, so edits to it appear once the caller notifies the
     * adapter; it must not be null because getItemCount calls size on it.
     */
    private List<Comment> mDatas;
    private Context mContext;

    public CommentAdapter(Context context, List<Comment> items){
        this.mDatas = items;
        this.mContext = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_comment, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Comment bean = mDatas.get(position);
        holder.nicknameTv.setText(bean.getUser().getNick());
        holder.contentTv.setText(bean.getContent());
        // new Date(long) takes milliseconds since the epoch, so posttime is read in those units
        // before DateUtil formats it for display.
        holder.timeTv.setText(DateUtil.getHistoryFormatTimeByDate(new Date(bean.getPosttime())));
        VolleyUtil.displayImage(mContext, bean.getUser().getHeadPic(), holder.headIv,
                R.drawable.user_head_defualt, R.drawable.user_head_defualt);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        public ImageView headIv;
        public TextView nicknameTv;
        public TextView contentTv;
        public TextView timeTv;

        public final View mView;

        public ItemViewHolder(View view) {
            super(view);
            mView = view;
            headIv = (ImageView)mView.findViewById(R.id.head_iv);
            nicknameTv = (TextView) mView.findViewById(R.id.nickname_tx);
            timeTv = (TextView) mView.findViewById(R.id.time_tv);
            contentTv = (TextView) mView.findViewById(R.id.content_tx);
        }
    }
}
