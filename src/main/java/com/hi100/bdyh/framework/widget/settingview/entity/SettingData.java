/*
 * Plain holder read by BasicItemViewH.fillData: a null drawable hides the row's icon, while the
 * title and subtitle go straight into their text views, where null shows as empty text.
 */
package com.hi100.bdyh.framework.widget.settingview.entity;

import android.graphics.drawable.Drawable;

/**
 * What one setting row shows: its icon, title and subtitle.
 */
public class SettingData {

    private String title;
    private String subTitle;
    private Drawable drawable;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
