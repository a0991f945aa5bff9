/*
 * Stand-in for the SVGA player's dynamic content (com.opensource.svgaplayer, not served by any
 * registry; an animation renderer, not rebuilt): the images set for the movie's image keys.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class SVGADynamicEntity {
    final Map<String, Bitmap> images = new LinkedHashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        images.put(forKey, bitmap);
    }
}
