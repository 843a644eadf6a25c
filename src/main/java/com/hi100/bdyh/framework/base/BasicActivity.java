package com.hi100.bdyh.framework.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hi100.bdyh.R;

/**
 * Base of every screen. Subclasses call setContentView and then initView themselves, so onCreate
 * here is left alone.
 */
public abstract class BasicActivity extends AppCompatActivity implements View.OnClickListener {

    private Dialog mLoadingDialog;

    protected abstract void initView();

    @Override
    public void onClick(View v) {
    }

    /**
     * Writes the title into the toolbar's centred text (R.id.toolbar_title). With back, the
     * toolbar shows the back arrow, which finishes the screen.
     */
    public void setTitle(String title, boolean back) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.title);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        if (back) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Shows the loading popup with the given message (an empty message shows R.string.loading).
     */
    public void showLoadingPopup(String msg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.BasicDialog);
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoadingDialog.setContentView(R.layout.popup_loading);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ((TextView) mLoadingDialog.findViewById(R.id.loading_msg_tv))
                .setText(TextUtils.isEmpty(msg) ? getString(R.string.loading) : msg);
        mLoadingDialog.show();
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
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }
}
