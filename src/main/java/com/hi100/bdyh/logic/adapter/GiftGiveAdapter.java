/*
 * Shows gifts as selectable rows and keeps a single selection by gift id. Binding sets each row's
 * price text and icon, tags the row view with its Gift, and shows the check mark only on the row
 * whose id equals mCheckedId. A click reads that tag, stores the id, rebinds every row and posts
 * the new id on the default EventBus.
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
import com.hi100.bdyh.common.evenbus.DataEvent;
import com.hi100.bdyh.logic.bean.gift.Gift;
import com.hi100.bdyh.utils.VolleyUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GiftGiveAdapter extends RecyclerView.Adapter<GiftGiveAdapter.ItemViewHolder> {

    private List<Gift> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * Id of the selected gift; it starts at 0, so no row shows a check unless some gift has id 0.
     */
    public int mCheckedId = 0;
    private long recuid;
    private String bizId;

    public GiftGiveAdapter(Context context, List<Gift> datas, long recuid, String bizId){
        mContext = context;
        this.mDatas = datas;
        this.recuid = recuid;
        this.bizId = bizId;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.list_item_give_gift, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final Gift gift = mDatas.get(position);
        // Concatenation turns the price into a String, so setText receives text; the view shows
        // the price, not a name.
        holder.giftNameTv.setText(gift.getPrice()+"");
        if(mCheckedId == gift.getGiftId()){
            holder.giftCheckIv.setVisibility(View.VISIBLE);
        }else {
            holder.giftCheckIv.setVisibility(View.GONE);
        }
        VolleyUtil.displayImage(mContext, gift.getIcon(), holder.giftIv, 0,0);
        // The tag is rewritten on every bind, so a recycled row always hands onClick the gift it
        // currently shows.
        holder.itemView.setTag(gift);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView giftNameTv;
        public ImageView giftIv, giftCheckIv;

        public ItemViewHolder(View view) {
            super(view);
            giftIv = (ImageView) view.findViewById(R.id.gift_iv);
            giftNameTv = (TextView) view.findViewById(R.id.gift_name_tx);
            giftCheckIv = (ImageView) view.findViewById(R.id.gift_check_iv);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            Gift gift = (Gift)v.getTag();
            mCheckedId = gift.getGiftId();
            // If gift 7 is clicked, every row is rebound and only the row for id 7 keeps a visible
            // check, which clears the previous one.
            notifyDataSetChanged();
            EventBus.getDefault().post(new DataEvent(4, mCheckedId));
        }


    }
}
