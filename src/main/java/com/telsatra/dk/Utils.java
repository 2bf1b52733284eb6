package com.telsatra.dk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide helpers: integer settings kept in the app's SharedPreferences, and the store link that
 * shared stories point to.
 */
public class Utils {
    public static String shortUrl = "https://play.google.com/store/apps/details?id=com.telsatra.dk";

    SharedPreferences preferences;

    public Utils(Context context) {
        // One file per package name, so every Utils built on this app shares the same values.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * A key that was never saved reads as 0.
     */
    public int loadIntPreferences(String key) {
        return preferences.getInt(key, 0);
    }

    public void saveIntPreferences(String key, int value) {
        // apply() writes to disk later, but reads through these preferences see the new value at
        // once.
        preferences.edit().putInt(key, value).apply();
    }
}
