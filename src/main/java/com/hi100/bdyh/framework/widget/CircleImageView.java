/*
 * Subclasses the library's circular image view without adding behaviour; the only constructor
 * takes XML attributes, so it is built from layouts.
 */
package com.hi100.bdyh.framework.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's round head picture view.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
