/*
 * Stand-in for the GDT ad SDK's GDTADManager (com.qq.e.*, not served by any registry). It only
 * records the app id it is given: there is no ad service behind it.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return true;
    }
}
