/*
 * Stand-in for the GDT ad SDK's GDTADManager (com.qq.e.*, not served by any registry): there is
 * no ad service behind it, so initialising it only succeeds.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        return true;
    }
}
