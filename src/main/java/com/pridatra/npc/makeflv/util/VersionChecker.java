/*
 * Posts the given JSON to a fixed version-check endpoint through HttpHelper, with the listener
 * receiving the result.
 */
package com.pridatra.npc.makeflv.util;

import android.content.Context;

public class VersionChecker {

    public static void checkVersion(Context context,String json, BackListener listener){
        HttpHelper.postJson(context, "https://app.updates.example/AppVersion/getAppVersion.php?",json,listener);
    }
}
