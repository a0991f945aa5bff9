/*
 * Decodes an image file at the given path into a full-size bitmap with ARGB_8888 pixels, with no
 * sampling or scaling. BitmapFactory.decodeFile returns null when the file can't be decoded.
 */
package com.pridatra.npc.makeflv.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    /**
     * 根据原始图片生成一张图片
     */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, opts);
    }

}
