/*
 * Stores and reads string values in the default SharedPreferences of the given context. Each call
 * looks the preferences up again, and any Context of the app reaches the same store.
 */
package com.hi100.bdyh.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes strings in the app's default shared preferences.
 */
public class PreferenceUtils {

    private PreferenceUtils() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key, String defValue, Context context) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        // apply updates memory at once and writes to disk in the background, so a getString right
        // after it already sees the value.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
