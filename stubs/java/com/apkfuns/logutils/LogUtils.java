/*
 * Stand-in for LogUtils (com.apkfuns.logutils), which no registry serves: e(String) goes to
 * android.util.Log.e; a null message is logged as "null".
 */
package com.apkfuns.logutils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg == null ? "null" : msg);
    }
}
