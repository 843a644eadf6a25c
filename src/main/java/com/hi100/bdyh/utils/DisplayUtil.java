/*
 * Converts dp to pixels with the screen density.
 */
package com.hi100.bdyh.utils;

import android.content.Context;

/**
 * Unit conversion for screen sizes.
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 is 5.0, which gives 5.
        return (int) (dp * density + 0.5f);
    }
}
