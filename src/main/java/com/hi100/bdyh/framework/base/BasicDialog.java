/*
 * Builds a dialog from the dialog_basic layout with the BasicDialog style and no window title,
 * filling the title, message and both buttons in the constructor. Each button hands the dialog
 * itself to its listener, so that listener decides whether to dismiss it.
 */
package com.hi100.bdyh.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.hi100.bdyh.R;

/**
 * A message dialog with an optional title (none when null) and two buttons. A button click calls
 * its listener and leaves dismissing to it.
 */
public class BasicDialog extends Dialog {

    public interface DialogOnClickListener {
        void onClick(BasicDialog dialog);
    }

    public BasicDialog(Context ctx, String title, String msg, String okText, DialogOnClickListener ok,
                       String cancelText, DialogOnClickListener cancel) {
        super(ctx, R.style.BasicDialog);
        // Window features must be requested before setContentView, or Android throws when the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_basic);

        TextView titleTv = (TextView) findViewById(R.id.dialog_title_tv);
        // Only null hides the title; an empty string leaves an empty title view visible.
        if (title == null) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setText(title);
        }
        ((TextView) findViewById(R.id.dialog_msg_tv)).setText(msg);
        bindButton((Button) findViewById(R.id.dialog_ok_btn), okText, ok);
        bindButton((Button) findViewById(R.id.dialog_cancel_btn), cancelText, cancel);
    }

    /**
     * One helper wires both buttons, setting the label and a click handler that forwards to the
     * given listener.
     */
    private void bindButton(Button button, String text, final DialogOnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(BasicDialog.this);
            }
        });
    }
}
