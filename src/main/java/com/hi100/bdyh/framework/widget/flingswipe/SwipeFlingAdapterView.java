package com.hi100.bdyh.framework.widget.flingswipe;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The card stack of the "缘分" tab, built on the Swipecards container. Its listener types
 * (SwipeFlingAdapterView.onFlingListener, SwipeFlingAdapterView.OnItemClickListener) and
 * getTopCardListener().selectLeft()/selectRight() come from the library class.
 */
public class SwipeFlingAdapterView extends com.lorentzos.flingswipe.SwipeFlingAdapterView {

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
