package com.hi100.bdyh.utils;

import android.content.Context;

import com.hi100.bdyh.framework.base.BasicDialog;

/**
 * Shows BasicDialog confirmations.
 */
public class DialogUtil {

    private DialogUtil() {
    }

    /**
     * Shows a dialog without a title row.
     */
    public static BasicDialog showDialog(Context ctx, String msg, String okText, BasicDialog.DialogOnClickListener ok,
                                         String cancelText, BasicDialog.DialogOnClickListener cancel) {
        return showDialog(null, ctx, msg, okText, ok, cancelText, cancel);
    }

    /**
     * Shows a dialog with a title row (none when title is null).
     */
    public static BasicDialog showDialog(String title, Context ctx, String msg, String okText,
                                         BasicDialog.DialogOnClickListener ok, String cancelText,
                                         BasicDialog.DialogOnClickListener cancel) {
        BasicDialog dialog = new BasicDialog(ctx, title, msg, okText, ok, cancelText, cancel);
        dialog.show();
        return dialog;
    }
}
