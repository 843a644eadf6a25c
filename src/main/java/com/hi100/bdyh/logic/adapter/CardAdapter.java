package com.hi100.bdyh.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hi100.bdyh.R;
import com.hi100.bdyh.logic.bean.user.UserNearby;
import com.hi100.bdyh.utils.VolleyUtil;

import java.util.List;

/**
 * The cards of the nearby swipe screen: one card a nearby user, the head picture and the nick.
 * The list is the caller's own: it adds and removes users, then calls notifyDataSetChanged.
 */
public class CardAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserNearby> mDatas;

    public CardAdapter(Context context, List<UserNearby> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public UserNearby getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_card, parent, false);
        }
        UserNearby user = getItem(position);
        ((TextView) convertView.findViewById(R.id.card_nick_tv)).setText(user.getNick());
        VolleyUtil.displayImage(mContext, user.getHeadPic(),
                (ImageView) convertView.findViewById(R.id.card_head_iv),
                R.drawable.img_default, R.drawable.img_default);
        return convertView;
    }
}
