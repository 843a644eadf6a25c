package com.hi100.bdyh.logic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
public class CardAdapter extends ArrayAdapter<UserNearby> {

    public CardAdapter(Context context, List<UserNearby> datas) {
        super(context, R.layout.item_card, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_card, parent, false);
        }
        UserNearby user = getItem(position);
        ((TextView) convertView.findViewById(R.id.card_nick_tv)).setText(user.getNick());
        VolleyUtil.displayImage(getContext(), user.getHeadPic(),
                (ImageView) convertView.findViewById(R.id.card_head_iv),
                R.drawable.img_default, R.drawable.img_default);
        return convertView;
    }
}
