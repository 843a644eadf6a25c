/*
 * Stand-in for ActionSheet (com.baoyz.actionsheet), which no registry serves: a support Fragment
 * added over android.R.id.content, its view built in code (a dimmed backdrop and, at the bottom, one
 * Button per other title and a cancel Button). A tap on another button calls
 * onOtherButtonClick(sheet, index) and dismisses (onDismiss(sheet, false)); cancel, or a tap outside
 * when allowed, dismisses with onDismiss(sheet, true).
 */
package com.baoyz.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ActionSheet extends Fragment {

    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_OTHER_TITLES = "other_titles";
    private static final String ARG_CANCELABLE_OUTSIDE = "cancelable_outside";

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    /** Not kept when the activity is recreated: a restored sheet only dismisses. */
    private ActionSheetListener mListener;
    private boolean mDismissed;

    /**
     * The context is ignored here, while the library's builder uses it to instantiate the
     * fragment.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        final Bundle args = getArguments();
        String[] otherTitles = args.getStringArray(ARG_OTHER_TITLES);

        // The sheet appears at once, unlike the library's, which animates the backdrop in and
        // slides the panel up from the bottom.
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (args.getBoolean(ARG_CANCELABLE_OUTSIDE)) {
                    dismissSheet(true);
                }
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        for (int i = 0; i < otherTitles.length; i++) {
            final int index = i;
            Button button = new Button(context);
            button.setText(otherTitles[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDismissed) {
                        return;
                    }
                    if (mListener != null) {
                        mListener.onOtherButtonClick(ActionSheet.this, index);
                    }
                    dismissSheet(false);
                }
            });
            panel.addView(button, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Button cancel = new Button(context);
        cancel.setText(args.getString(ARG_CANCEL_TITLE));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet(true);
            }
        });
        panel.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    private void dismissSheet(boolean isCancel) {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {

        private final FragmentManager mFragmentManager;
        private final ActionSheet mSheet = new ActionSheet();
        private final Bundle mArgs = new Bundle();

        Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
            mSheet.setArguments(mArgs);
        }

        public Builder setCancelButtonTitle(String title) {
            mArgs.putString(ARG_CANCEL_TITLE, title);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mArgs.putStringArray(ARG_OTHER_TITLES, titles);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mArgs.putBoolean(ARG_CANCELABLE_OUTSIDE, cancelable);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mSheet.mListener = listener;
            return this;
        }

        public ActionSheet show() {
            mFragmentManager.beginTransaction().add(android.R.id.content, mSheet).commitAllowingStateLoss();
            return mSheet;
        }
    }
}
