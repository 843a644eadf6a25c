/*
 * Centres the text and sets the secondary text colour once in the constructor; setMessage only
 * forwards to setText.
 */
package com.hi100.bdyh.framework.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.hi100.bdyh.R;

/**
 * The centred grey message shown in place of an empty list.
 */
public class EmptyView extends TextView {

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Set after super has applied the XML attributes, so this colour and the centring override
        // any given in the layout.
        setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
    }

    public void setMessage(String message) {
        setText(message);
    }
}
