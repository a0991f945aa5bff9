package com.pridatra.npc.makeflv.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file. A missing string reads as "", a missing
 * number as 0, a missing boolean or flag as false.
 */
public class PrefsUtil {
    private final SharedPreferences prefs;

    private PrefsUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("makeflv", Context.MODE_PRIVATE);
    }

    public static PrefsUtil getInstance(Context context) {
        return new PrefsUtil(context);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Marks a one-way flag as set. */
    public void saveFlag(String key) {
        prefs.edit().putBoolean(key, true).apply();
    }
}
