/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: instead of a
 * wheel, show() opens a dialog listing String.valueOf(item) for each option; picking one calls
 * onOptionsSelect(index, 0, 0).
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context mContext;
    private ArrayList<T> mItems;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        mContext = context;
    }

    /**
     * Only a first column is kept. The library also accepts second and third lists for linked
     * wheels, which this class cannot show.
     */
    public void setPicker(ArrayList<T> options1Items) {
        mItems = options1Items;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[mItems.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(mItems.get(i));
        }
        new AlertDialog.Builder(mContext)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onOptionsSelect(which, 0, 0);
                    }
                })
                .show();
    }
}
