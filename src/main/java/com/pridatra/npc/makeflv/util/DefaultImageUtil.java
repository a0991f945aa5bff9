package com.pridatra.npc.makeflv.util;

import android.app.Activity;

import com.pridatra.npc.makeflv.R;

/**
 * The share card's defaults, for posts without a picture of their own: its title, its picture,
 * and that picture's address as Fresco loads it.
 */
public class DefaultImageUtil {

    public static String getTitle() {
        return "快来看看这个好玩的表情";
    }

    public static int getDefaultImageRes() {
        return R.mipmap.ic_share_default;
    }

    /** The default picture as a res:// address. */
    public static String getImageUrl(Activity activity) {
        return "res://" + activity.getPackageName() + "/" + getDefaultImageRes();
    }
}
