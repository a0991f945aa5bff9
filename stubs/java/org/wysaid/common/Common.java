/*
 * Stand-in for the GL camera library's GL helpers (org.wysaid.*, not served by any registry; a
 * renderer, not rebuilt): there is no GL context, so an upload only hands out a new texture id.
 */
package org.wysaid.common;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

public class Common {
    private static final AtomicInteger lastTexture = new AtomicInteger();

    public static int genNormalTextureID(Bitmap bmp) {
        return lastTexture.incrementAndGet();
    }
}
