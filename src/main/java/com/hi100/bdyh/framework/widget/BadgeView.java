package com.hi100.bdyh.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hi100.bdyh.R;
import com.hi100.bdyh.utils.DisplayUtil;

/**
 * A small round count label drawn on top of another view (see setTargetView). With hideOnNull
 * (the default) an empty, null or "0" text hides it and any other text shows it.
 */
public class BadgeView extends TextView {

    private boolean mHideOnNull;

    public BadgeView(Context context) {
        super(context);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.TOP);
        setLayoutParams(lp);

        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setIncludeFontPadding(false);
        setPadding(DisplayUtil.dp2px(context, 5), DisplayUtil.dp2px(context, 2),
                DisplayUtil.dp2px(context, 5), DisplayUtil.dp2px(context, 2));
        setMinWidth(DisplayUtil.dp2px(context, 16));
        setMinHeight(DisplayUtil.dp2px(context, 16));

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(DisplayUtil.dp2px(context, 8));
        background.setColor(ContextCompat.getColor(context, R.color.badge_bg));
        setBackground(background);

        setHideOnNull(true);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // TextView's constructor calls setText while mHideOnNull is still false.
        applyHideOnNull();
    }

    public void setHideOnNull(boolean hideOnNull) {
        mHideOnNull = hideOnNull;
        applyHideOnNull();
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = gravity;
        setLayoutParams(lp);
    }

    /** Margins in dp. */
    public void setBadgeMargin(int leftDp, int topDp, int rightDp, int bottomDp) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.setMargins(DisplayUtil.dp2px(getContext(), leftDp), DisplayUtil.dp2px(getContext(), topDp),
                DisplayUtil.dp2px(getContext(), rightDp), DisplayUtil.dp2px(getContext(), bottomDp));
        setLayoutParams(lp);
    }

    /**
     * Puts the target into a new FrameLayout that takes the target's place (same index, same
     * layout params) in its parent, and adds this badge on top of it.
     */
    public void setTargetView(android.view.View target) {
        ViewGroup group = (ViewGroup) target.getParent();
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        group.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        group.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }

    private void applyHideOnNull() {
        if (!mHideOnNull) {
            return;
        }
        String text = getText().toString().trim();
        setVisibility(text.length() == 0 || "0".equals(text) ? GONE : VISIBLE);
    }
}
