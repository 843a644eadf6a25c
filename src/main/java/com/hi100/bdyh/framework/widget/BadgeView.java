package com.hi100.bdyh.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hi100.bdyh.R;

/**
 * A small round count label drawn on top of another view (see setTargetView). With hideOnNull
 * (the default) an empty, null or "0" text hides it and any other text shows it.
 */
public class BadgeView extends TextView {

    private boolean mHideOnNull;
    private boolean mReady;

    public BadgeView(Context context) {
        super(context);
        mHideOnNull = true;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.TOP);
        setLayoutParams(lp);

        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setIncludeFontPadding(false);
        setPadding(dp2px(5), dp2px(2), dp2px(5), dp2px(2));
        setMinWidth(dp2px(16));
        setMinHeight(dp2px(16));

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(dp2px(8));
        background.setColor(ContextCompat.getColor(context, R.color.badge_bg));
        setBackground(background);

        mReady = true;
        applyHideOnNull();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // TextView's constructor calls setText before this class is set up.
        if (mReady) {
            applyHideOnNull();
        }
    }

    public void setHideOnNull(boolean hideOnNull) {
        mHideOnNull = hideOnNull;
        applyHideOnNull();
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams lp = badgeLayoutParams();
        lp.gravity = gravity;
        setLayoutParams(lp);
    }

    /** Margins in dp. */
    public void setBadgeMargin(int leftDp, int topDp, int rightDp, int bottomDp) {
        FrameLayout.LayoutParams lp = badgeLayoutParams();
        lp.setMargins(dp2px(leftDp), dp2px(topDp), dp2px(rightDp), dp2px(bottomDp));
        setLayoutParams(lp);
    }

    /**
     * Puts the target into a new FrameLayout that takes the target's place (same index, same
     * layout params) in its parent, and adds this badge on top of it.
     */
    public void setTargetView(android.view.View target) {
        ViewParent oldParent = getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(this);
        }
        if (target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        group.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        if (targetParams != null) {
            group.addView(container, index, targetParams);
        } else {
            group.addView(container, index);
        }
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }

    private void applyHideOnNull() {
        if (!mHideOnNull) {
            return;
        }
        CharSequence text = getText();
        boolean empty = text == null || text.toString().trim().length() == 0
                || "0".equals(text.toString().trim());
        setVisibility(empty ? GONE : VISIBLE);
    }

    private FrameLayout.LayoutParams badgeLayoutParams() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            return (FrameLayout.LayoutParams) lp;
        }
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
    }

    private int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }
}
