/*
 * Stand-in for the SVGA player's drawable (com.opensource.svgaplayer, not served by any registry;
 * an animation renderer, not rebuilt): it draws the plain frame of SVGACanvasDrawer in its bounds,
 * at the movie's size.
 */
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {
    private final SVGACanvasDrawer drawer;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        drawer = new SVGACanvasDrawer(videoItem, dynamicItem);
    }

    public SVGAVideoEntity getVideoItem() {
        return drawer.getVideoItem();
    }

    @Override
    public void draw(Canvas canvas) {
        drawer.draw(canvas, getBounds());
    }

    @Override
    public int getIntrinsicWidth() {
        return getVideoItem().width;
    }

    @Override
    public int getIntrinsicHeight() {
        return getVideoItem().height;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
