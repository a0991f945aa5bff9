package com.pridatra.npc.makeflv.util;

import android.content.Context;

/**
 * dp to pixels on the device's screen density, rounded to the nearest pixel.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
