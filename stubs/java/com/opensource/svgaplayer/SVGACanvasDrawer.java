/*
 * Stand-in for the SVGA player's frame drawer (com.opensource.svgaplayer, not served by any
 * registry; an animation renderer, not rebuilt): every frame is the same plain frame, a border in
 * one colour with the dynamic images fitted inside it, one after the other.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

public class SVGACanvasDrawer {
    /** The plain frame's colour. */
    public static final int FRAME_COLOR = Color.rgb(0xE0, 0x40, 0x80);

    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public SVGACanvasDrawer(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void drawFrame(Canvas canvas, int frameIndex, ImageView.ScaleType scaleType) {
        draw(canvas, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
    }

    void draw(Canvas canvas, Rect bounds) {
        float border = Math.max(2, Math.min(bounds.width(), bounds.height()) / 40f);
        RectF inner = new RectF(bounds);
        inner.inset(border, border);
        for (Bitmap image : dynamicItem.images.values()) {
            float scale = Math.min(inner.width() / image.getWidth(), inner.height() / image.getHeight());
            float w = image.getWidth() * scale, h = image.getHeight() * scale;
            RectF at = new RectF(inner.centerX() - w / 2, inner.centerY() - h / 2,
                    inner.centerX() + w / 2, inner.centerY() + h / 2);
            canvas.drawBitmap(image, null, at, paint);
        }
        paint.setColor(FRAME_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        inner.inset(-border / 2, -border / 2);
        canvas.drawRect(inner, paint);
    }
}
