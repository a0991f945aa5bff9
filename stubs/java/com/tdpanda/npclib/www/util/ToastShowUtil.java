/*
 * Small replacement for the helper library com.tdpanda.npclib.www.util (not served by any
 * registry): the toast the app calls, shown for a short time.
 */
package com.tdpanda.npclib.www.util;

import android.content.Context;
import android.widget.Toast;

public class ToastShowUtil {
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
