package com.hi100.bdyh.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Holds the app-wide Volley request queue and loads images with Glide.
 */
public class VolleyUtil {

    private static Context mContext;
    private static RequestQueue mRequestQueue;

    private VolleyUtil() {
    }

    /**
     * Keeps the application context and creates the request queue. Called once from the Application.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
    }

    public static RequestQueue get() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("VolleyUtil.init(Context) has not been called");
        }
        return mRequestQueue;
    }

    /**
     * Loads url into imageView. A resource id of 0 means no placeholder / no error image.
     */
    public static void displayImage(Context context, String url, ImageView imageView, int placeholderRes, int errorRes) {
        if (imageView == null) {
            return;
        }
        if (context == null) {
            context = imageView.getContext();
        }
        // Glide refuses loads for a destroyed activity (a late network callback, for example).
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 17 && ((Activity) context).isDestroyed()) {
            return;
        }
        DrawableRequestBuilder<String> builder = Glide.with(context).load(url).dontAnimate();
        if (placeholderRes != 0) {
            builder = builder.placeholder(placeholderRes);
        }
        if (errorRes != 0) {
            builder = builder.error(errorRes);
        }
        builder.into(imageView);
    }

    /**
     * Same as {@link #displayImage(Context, String, ImageView, int, int)}, with the context taken
     * from the ImageView.
     */
    public static void displayImage(String url, ImageView imageView, int placeholderRes, int errorRes) {
        if (imageView == null) {
            return;
        }
        displayImage(imageView.getContext(), url, imageView, placeholderRes, errorRes);
    }
}
