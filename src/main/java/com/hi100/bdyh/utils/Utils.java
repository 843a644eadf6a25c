/*
 * Small static helpers that keep no state: reading application meta-data, building SettingView
 * rows from parallel title and icon arrays, and checking whether external storage is mounted.
 */
package com.hi100.bdyh.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.hi100.bdyh.framework.widget.settingview.SettingView;
import com.hi100.bdyh.framework.widget.settingview.entity.SettingData;
import com.hi100.bdyh.framework.widget.settingview.entity.SettingViewItemData;
import com.hi100.bdyh.framework.widget.settingview.item.BasicItemViewH;

import java.util.ArrayList;
import java.util.List;

/**
 * Miscellaneous helpers.
 */
public class Utils {

    private Utils() {
    }

    /**
     * The application meta-data value for key as a String, or null when it is absent.
     */
    public static String getAppMetaData(Context ctx, String key) {
        try {
            Bundle metaData = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app without any meta-data entries gets a null Bundle here, so the method returns
            // null instead of failing.
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(key);
            // A meta-data value may be a number or a boolean as well as a string; String.valueOf
            // turns, for example, an integer 5 into "5".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Fills view with one row per title: subtitle " ", icon icons[i] when icons is not null.
     */
    public static void fetchSettingItem(Context ctx, String[] titles, int[] icons, SettingView view) {
        List<SettingViewItemData> list = new ArrayList<SettingViewItemData>();
        for (int i = 0; i < titles.length; i++) {
            SettingViewItemData itemData = new SettingViewItemData();
            SettingData data = new SettingData();
            data.setTitle(titles[i]);
            data.setSubTitle(" ");
            // When icons is given it must be at least as long as titles, because icons[i] is read
            // for every title.
            if (icons != null) {
                data.setDrawable(ctx.getResources().getDrawable(icons[i]));
            }
            itemData.setData(data);
            // Each row gets its own BasicItemViewH instance.
            itemData.setItemView(new BasicItemViewH(ctx));
            list.add(itemData);
        }
        // The whole list is handed over at once after the loop, so an empty titles array gives an
        // empty adapter.
        view.setAdapter(list);
    }

    /**
     * True when external storage is mounted.
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
