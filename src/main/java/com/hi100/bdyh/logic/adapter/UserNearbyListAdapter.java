/*
 * Lists nearby users in a RecyclerView and opens a user's detail screen when a row is tapped. Each
 * bind writes the nickname, signature and head image, toggles the VIP badge, and stores the
 * UserNearby in the row's tag. The holder's click handler reads that tag back to build an Intent
 * for UserDetailActivity carrying the user's uid and nickname.
 */
package com.hi100.bdyh.logic.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.widget.CircleImageView;
import com.hi100.bdyh.logic.bean.user.UserNearby;
import com.hi100.bdyh.ui.UserDetailActivity;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.List;

public class UserNearbyListAdapter extends RecyclerView.Adapter<UserNearbyListAdapter.ItemViewHolder> {

    private Context mContext;
    private List<UserNearby> mDatas;

    public UserNearbyListAdapter(Context context, List<UserNearby> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's, and passes false so
        // that RecyclerView attaches the row itself.
        ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.listview_item_user_nearby, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        UserNearby user = mDatas.get(position);
        holder.nicknameTv.setText(user.getNick());
        // Both branches set visibility, so a recycled row that showed a VIP badge loses it when
        // bound to a non-VIP user.
        if(user.isVip()){
            holder.vipIv.setVisibility(View.VISIBLE);
        }else{
            holder.vipIv.setVisibility(View.GONE);
        }
        holder.signTv.setText(user.getSign());
        // onClick relies on this tag, which is replaced on each bind, to know which user the row
        // now shows.
        holder.itemView.setTag(user);
        VolleyUtil.displayImage(mContext, user.getHeadPic(), holder.headBigIv,
                R.drawable.img_default, R.drawable.img_default);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView nicknameTv;
        public CircleImageView headBigIv;
        public TextView  signTv;
        public ImageView vipIv;

        public ItemViewHolder(View view) {
            super(view);
            nicknameTv = (TextView) view.findViewById(R.id.nickname_tv);
            headBigIv = (CircleImageView) view.findViewById(R.id.head_big_iv);
            signTv = (TextView) view.findViewById(R.id.sign_Tv);
            vipIv = (ImageView) view.findViewById(R.id.vipIv);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            UserNearby user = (UserNearby)v.getTag();
            Intent intent = new Intent(mContext, UserDetailActivity.class);
            // The extras are looked up by these exact key strings, so any reader of the uid and
            // title must use the same ones.
            intent.putExtra("com.sayloveu51.uid", user.getUid());
            intent.putExtra("com.sayloveu51.title", user.getNick());
            mContext.startActivity(intent);
        }


    }
}
