/*
 * Renders its text over a background resource into a fresh bitmap and hands it to ImageTouchView,
 * which moves, scales and deletes it like any picture. Setting the text or the colour renders
 * again, while the sticker's centre and scale, held by the parent, stay as they were.
 */
package com.pridatra.npc.makeflv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A text sticker: the text written in the frame colour over a background picture, moved, scaled
 * and deleted as an ImageTouchView.
 */
public class TxtTouchView extends ImageTouchView {

    private int backgroundRes;
    private String text;
    /**
     * The text is opaque black until setFrameColor gives it a colour.
     */
    private int textColor = 0xFF000000;

    public TxtTouchView(Context context) {
        super(context);
    }

    /** The background picture and the text written over it. */
    public void setImageResource(int resId, String text) {
        this.backgroundRes = resId;
        this.text = text;
        render();
    }

    /** Colours the frame and the text. */
    @Override
    public void setFrameColor(int color) {
        super.setFrameColor(color);
        textColor = color;
        // Before setImageResource there is no text to draw, so only the colour is kept for the
        // first render.
        if (text != null) {
            render();
        }
    }

    private void render() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        // The text is 18 sp, turned into pixels with the font scale.
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        Bitmap background = BitmapFactory.decodeResource(getResources(), backgroundRes);
        // The padding equals the text size, for example 36 px at a scaled density of 2.
        int padding = (int) paint.getTextSize();
        // The sticker is at least the text plus padding on each side wide and three paddings tall,
        // or the background's size if that is larger: text 200 px wide with 36 px padding gives
        // 272×108.
        int width = Math.max((int) paint.measureText(text) + 2 * padding, background == null ? 0 : background.getWidth());
        int height = Math.max(3 * padding, background == null ? 0 : background.getHeight());
        Bitmap sticker = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sticker);
        if (background != null) {
            // The background is stretched over the whole sticker, whatever its own aspect.
            canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to centre the glyphs vertically.
        canvas.drawText(text, width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        setImageBitamp(sticker);
    }
}
