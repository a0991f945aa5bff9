package com.pridatra.npc.makeflv.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * One crop rectangle over an image view. imageRect is the crop in image pixels, matrix maps image
 * pixels to the view, drawRect is the crop on screen. A touch is hit-tested against its edges
 * (grow) and inside (move); with an aspect ratio set, growing keeps it.
 */
public class CropHighlight {

    public enum ModifyMode {None, Move, Grow}

    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 2;
    public static final int GROW_RIGHT_EDGE = 4;
    public static final int GROW_TOP_EDGE = 8;
    public static final int GROW_BOTTOM_EDGE = 16;
    public static final int MOVE = 32;

    /** How near to an edge, in screen pixels, a touch takes that edge. */
    private static final float HYSTERESIS = 20f;
    private static final float MIN_SIZE = 25f;

    public final Matrix matrix = new Matrix();
    public final RectF imageRect = new RectF();
    public Rect drawRect = new Rect();
    public boolean focused;

    private final View view;
    private final RectF imageBounds = new RectF();
    /** Width over height, or 0 for a free rectangle. */
    private float aspect;
    private boolean selected;
    private boolean hidden;
    private ModifyMode mode = ModifyMode.None;
    private final Paint outlinePaint = new Paint();
    private final Paint shadePaint = new Paint();

    public CropHighlight(View view) {
        this.view = view;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3f);
        outlinePaint.setAntiAlias(true);
        shadePaint.setColor(Color.argb(136, 0, 0, 0));
    }

    /** The image's size, the starting crop in image pixels, and the aspect to keep (0: none). */
    public void setup(int imageWidth, int imageHeight, RectF crop, float aspect) {
        imageBounds.set(0, 0, imageWidth, imageHeight);
        imageRect.set(crop);
        this.aspect = aspect;
        drawRect = computeLayout();
    }

    /** The crop in image pixels. */
    public Rect getCropRect() {
        return new Rect((int) imageRect.left, (int) imageRect.top, (int) imageRect.right, (int) imageRect.bottom);
    }

    private Rect computeLayout() {
        RectF r = new RectF(imageRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    public void invalidate() {
        drawRect = computeLayout();
        view.invalidate();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMode(ModifyMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    /** GROW_NONE outside, MOVE inside, else the edges (ORed) that lie under the screen point. */
    public int getHit(float x, float y) {
        Rect r = computeLayout();
        boolean withinVertically = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
        boolean withinHorizontally = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
        int hit = GROW_NONE;
        if (withinVertically && Math.abs(r.left - x) < HYSTERESIS) hit |= GROW_LEFT_EDGE;
        if (withinVertically && Math.abs(r.right - x) < HYSTERESIS) hit |= GROW_RIGHT_EDGE;
        if (withinHorizontally && Math.abs(r.top - y) < HYSTERESIS) hit |= GROW_TOP_EDGE;
        if (withinHorizontally && Math.abs(r.bottom - y) < HYSTERESIS) hit |= GROW_BOTTOM_EDGE;
        if (hit != GROW_NONE) {
            hit &= ~GROW_NONE;
        } else if (r.contains((int) x, (int) y)) {
            hit = MOVE;
        }
        return hit;
    }

    /** Moves or grows the crop by a finger's motion of (dx, dy) screen pixels. */
    public void handleMotion(int edge, float dx, float dy) {
        float[] values = new float[9];
        matrix.getValues(values);
        dx /= values[Matrix.MSCALE_X];
        dy /= values[Matrix.MSCALE_Y];
        if (edge == MOVE) {
            imageRect.offset(Math.max(imageBounds.left - imageRect.left, Math.min(imageBounds.right - imageRect.right, dx)),
                    Math.max(imageBounds.top - imageRect.top, Math.min(imageBounds.bottom - imageRect.bottom, dy)));
        } else {
            if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) dx = 0;
            if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) dy = 0;
            growBy((edge & GROW_LEFT_EDGE) != 0 ? -dx : dx, (edge & GROW_TOP_EDGE) != 0 ? -dy : dy);
        }
        invalidate();
    }

    /** Grows each side by half of (dx, dy) around the centre, within the image and keeping the aspect. */
    private void growBy(float dx, float dy) {
        if (aspect != 0) {
            if (dx != 0) dy = dx / aspect;
            else dx = dy * aspect;
        }
        RectF grown = new RectF(imageRect);
        grown.inset(-dx / 2, -dy / 2);
        if (grown.width() < MIN_SIZE || grown.height() < MIN_SIZE) {
            return;
        }
        grown.offset(Math.max(0, imageBounds.left - grown.left) + Math.min(0, imageBounds.right - grown.right),
                Math.max(0, imageBounds.top - grown.top) + Math.min(0, imageBounds.bottom - grown.bottom));
        if (imageBounds.contains(grown)) {
            imageRect.set(grown);
        }
    }

    /** Shades the image outside the crop and outlines the crop; nothing when hidden. */
    public void draw(Canvas canvas) {
        if (hidden) {
            return;
        }
        Rect r = drawRect;
        int width = canvas.getWidth(), height = canvas.getHeight();
        canvas.drawRect(0, 0, width, r.top, shadePaint);
        canvas.drawRect(0, r.bottom, width, height, shadePaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, shadePaint);
        canvas.drawRect(r.right, r.top, width, r.bottom, shadePaint);
        outlinePaint.setColor(mode != ModifyMode.None || selected ? Color.rgb(255, 136, 0) : Color.WHITE);
        canvas.drawRect(r, outlinePaint);
    }
}
