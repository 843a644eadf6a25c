package com.hi100.bdyh.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.hi100.bdyh.R;

/**
 * A message dialog with an optional title and up to two buttons. A button click calls its
 * listener and leaves dismissing to it; a button without a listener just closes the dialog.
 * A button with neither text nor listener is hidden.
 */
public class BasicDialog extends Dialog {

    public interface DialogOnClickListener {
        void onClick(BasicDialog dialog);
    }

    public BasicDialog(Context ctx, String title, String msg, String okText, DialogOnClickListener ok,
                       String cancelText, DialogOnClickListener cancel) {
        super(ctx, R.style.BasicDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_basic);

        TextView titleTv = (TextView) findViewById(R.id.dialog_title_tv);
        if (titleTv != null) {
            if (title == null) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setText(title);
                titleTv.setVisibility(View.VISIBLE);
            }
        }
        TextView msgTv = (TextView) findViewById(R.id.dialog_msg_tv);
        if (msgTv != null) {
            msgTv.setText(msg == null ? "" : msg);
        }
        bindButton((Button) findViewById(R.id.dialog_ok_btn), okText, ok, "确定");
        bindButton((Button) findViewById(R.id.dialog_cancel_btn), cancelText, cancel, "取消");
    }

    private void bindButton(Button button, String text, final DialogOnClickListener listener, String defText) {
        if (button == null) {
            return;
        }
        if (text == null && listener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text == null ? defText : text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(BasicDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }
}
