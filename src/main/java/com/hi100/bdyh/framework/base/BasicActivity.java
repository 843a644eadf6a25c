package com.hi100.bdyh.framework.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hi100.bdyh.R;

/**
 * Base of every screen. Subclasses call setContentView and then initView themselves, so onCreate
 * here is left alone.
 */
public abstract class BasicActivity extends AppCompatActivity implements View.OnClickListener {

    private Dialog mLoadingDialog;
    private TextView mLoadingMsgTv;
    private CharSequence mDefaultLoadingMsg;
    private boolean mDestroyed;

    protected abstract void initView();

    @Override
    public void onClick(View v) {
    }

    /**
     * Writes the title into the toolbar's centred text (R.id.toolbar_title). With back, the
     * toolbar shows the back arrow, which finishes the screen. A layout without a toolbar is
     * left unchanged.
     */
    public void setTitle(String title, boolean back) {
        String text = title == null ? "" : title;
        View bar = findViewById(R.id.title);
        Toolbar toolbar = bar instanceof Toolbar ? (Toolbar) bar : null;

        View titleView = toolbar != null ? toolbar.findViewById(R.id.toolbar_title) : findViewById(R.id.toolbar_title);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(text);
        } else if (toolbar != null) {
            toolbar.setTitle(text);
        }

        if (toolbar == null) {
            return;
        }
        if (back) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
        }
    }

    /**
     * Shows the loading popup with the given message (an empty message keeps the layout's own
     * text, if any).
     * Safe from any thread; does nothing once the screen is finishing.
     */
    public void showLoadingPopup(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || mDestroyed) {
                    return;
                }
                if (mLoadingDialog == null) {
                    mLoadingDialog = new Dialog(BasicActivity.this, R.style.BasicDialog);
                    mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mLoadingDialog.setContentView(R.layout.popup_loading);
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                    Window window = mLoadingDialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    mLoadingMsgTv = (TextView) mLoadingDialog.findViewById(R.id.loading_msg_tv);
                    if (mLoadingMsgTv != null) {
                        mDefaultLoadingMsg = mLoadingMsgTv.getText();
                    }
                }
                if (mLoadingMsgTv != null) {
                    CharSequence text = TextUtils.isEmpty(msg) ? mDefaultLoadingMsg : msg;
                    mLoadingMsgTv.setText(text);
                    mLoadingMsgTv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                }
                if (!mLoadingDialog.isShowing()) {
                    try {
                        mLoadingDialog.show();
                    } catch (WindowManager.BadTokenException e) {
                        // The window is already gone.
                    }
                }
            }
        });
    }

    /**
     * Hides the loading popup. Safe from any thread and when nothing is shown.
     */
    public void hideLoadingPopup() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        });
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already detached.
            }
        }
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        dismissLoadingDialog();
        super.onDestroy();
    }
}
