/*
 * Video player view that puts playback behind VIP status. A click on the start button from a
 * non-VIP login user opens a dialog. The dialog either launches the purchase activity with pay
 * type 2 or dismisses itself. A VIP user's start click goes to the standard player. Clicks on any
 * other view are not passed to the parent here, so they do nothing.
 */
package com.hi100.bdyh.common;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.hi100.bdyh.R;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.framework.base.BasicDialog;
import com.hi100.bdyh.ui.BrameLioActivity;
import com.hi100.bdyh.utils.DialogUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class BasicVideoPlayer extends JCVideoPlayerStandard {
    /**
     * The constructor context is kept so that the dialog callback can start the purchase activity
     * from it.
     */
    private Context mContext;

    public BasicVideoPlayer(Context context) {
        super(context);
        mContext = context;
    }


    public BasicVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start) {
            // VIP status is read from the static login user on every click, so a later status
            // change takes effect without recreating the view.
            if (!YueJianApplication.mLoginUser.getUser().isVip()) {
                DialogUtil.showDialog(getContext(),"开通VIP，可以无限制查看Ta的私密视频哟~","去开通", new BasicDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(BasicDialog dialog) {
                        Intent intent =new Intent(mContext, BrameLioActivity.class);
                        intent.putExtra(Const.EXTRA.PAY_TYPE,2);
                        mContext.startActivity(intent);
                    }
                }, "取消", new BasicDialog.DialogOnClickListener() {
                    @Override
                    public void onClick(BasicDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }else{
                super.onClick(v);
            }
        }
    }
}
