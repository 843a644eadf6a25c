package com.hi100.bdyh.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

/**
 * Holds the app-wide Volley request queue and loads images with Glide.
 */
public class VolleyUtil {

    private static RequestQueue mRequestQueue;

    private VolleyUtil() {
    }

    /**
     * Creates the request queue once. Called from the Application.
     */
    public static void init(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    public static RequestQueue get() {
        return mRequestQueue;
    }

    /**
     * Loads url into imageView. A resource id of 0 means no placeholder / no error image.
     */
    public static void displayImage(Context context, String url, ImageView imageView, int placeholderRes, int errorRes) {
        // Glide refuses loads for a destroyed activity (a late network callback, for example).
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).load(url).dontAnimate().placeholder(placeholderRes).error(errorRes).into(imageView);
    }

    /**
     * Same as {@link #displayImage(Context, String, ImageView, int, int)}, with the context taken
     * from the ImageView.
     */
    public static void displayImage(String url, ImageView imageView, int placeholderRes, int errorRes) {
        displayImage(imageView.getContext(), url, imageView, placeholderRes, errorRes);
    }
}
