package com.pridatra.npc.makeflv.util;

import android.util.Log;

/**
 * The app's logging, a wrapper over android.util.Log that App switches on or off as a whole.
 */
public class LogUtil2 {
    private static boolean logEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void debug(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, msg);
        }
    }
}
