/*
 * Inflates its layout into itself and looks up the four child views once, in the constructor, so
 * they exist before fillData or any setter runs. fillData sets the icon, title and subtitle from a
 * SettingData; setSubTitle, highlightSubTitle and hideArrow let SettingView change a single row
 * later.
 */
package com.hi100.bdyh.framework.widget.settingview.item;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.widget.settingview.entity.SettingData;

/**
 * A horizontal setting row: icon, title, subtitle and arrow (R.layout.setting_view_basic_item_h).
 */
public class BasicItemViewH extends FrameLayout {

    private final ImageView mIconIv;
    private final TextView mTitleTv;
    private final TextView mSubTitleTv;
    private final ImageView mArrowIv;

    public BasicItemViewH(Context context) {
        super(context);
        // attachToRoot true adds the layout's views as children of this FrameLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.setting_view_basic_item_h, this, true);
        mIconIv = (ImageView) findViewById(R.id.setting_view_basic_item_h_icon);
        mTitleTv = (TextView) findViewById(R.id.setting_view_basic_item_h_title);
        mSubTitleTv = (TextView) findViewById(R.id.setting_view_basic_item_h_subtitle);
        mArrowIv = (ImageView) findViewById(R.id.setting_view_basic_item_h_arrow);
    }

    /** Shows the data; a row without a drawable has no icon. */
    public void fillData(SettingData data) {
        // Visibility is only ever set to GONE here and never back to VISIBLE, so a row whose icon
        // was hidden stays without one.
        if (data.getDrawable() != null) {
            mIconIv.setImageDrawable(data.getDrawable());
        } else {
            mIconIv.setVisibility(View.GONE);
        }
        mTitleTv.setText(data.getTitle());
        setSubTitle(data.getSubTitle());
    }

    public void setSubTitle(String text) {
        mSubTitleTv.setText(text);
    }

    /** Shows the subtitle in the highlight colour. */
    public void highlightSubTitle() {
        // The colour stays for the life of the view; nothing here restores the original colour.
        mSubTitleTv.setTextColor(ContextCompat.getColor(getContext(), R.color.highlight));
    }

    public void hideArrow() {
        mArrowIv.setVisibility(View.GONE);
    }
}
