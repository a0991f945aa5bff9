/*
 * Small replacement for the helper library com.tdpanda.npclib.www.util (not served by any
 * registry): the info log the app calls, written with android.util.Log.i.
 */
package com.tdpanda.npclib.www.util;

import android.util.Log;

public class LogUtil {
    public static void LogInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
