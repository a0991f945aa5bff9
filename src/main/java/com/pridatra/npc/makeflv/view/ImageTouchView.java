/*
 * Draws a bitmap scaled about a centre point inside a view that covers its parent. All geometry
 * comes from center and scale through stickerRect, so drawing and touch handling agree on where
 * the picture and its handles are. ACTION_DOWN picks a mode (delete, scale, move, or pass the
 * touch on), and ACTION_MOVE then changes center or scale until the gesture ends. controlLocation
 * picks the scale corner, and the delete handle sits at the diagonally opposite corner.
 */
package com.pridatra.npc.makeflv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture sticker laid over an editing area: it fills its parent and draws the picture, at
 * first centred, where the user drags it. While editable it shows a frame, a scale handle at the
 * control corner (drag to resize) and a delete handle at the opposite corner, which hands the
 * view to the delete listener. Touches outside the sticker pass on to the views below.
 */
public class ImageTouchView extends View {

    /** Control corners: left top, right top, right bottom, left bottom. */
    public static final int LEFT_TOP = 0, RIGHT_TOP = 1, RIGHT_BOTTOM = 2, LEFT_BOTTOM = 3;

    /**
     * Dragging the scale handle onto the centre would shrink the sticker toward nothing; the scale
     * stops at one fifth of the bitmap's size.
     */
    private static final float MIN_SCALE = 0.2f;

    private Bitmap bitmap;
    /**
     * A negative position means not placed yet; stickerRect centres the sticker on first use.
     */
    private final PointF center = new PointF(-1, -1);
    private float scale = 1f;
    private int controlLocation = RIGHT_BOTTOM;
    private boolean editable = true;
    private OnDeleteClickListener deleteListener;
    private int deleteflag;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    private static final int NONE = 0, MOVE = 1, SCALE = 2;
    private int mode = NONE;
    private final PointF last = new PointF();

    public ImageTouchView(Context context) {
        super(context);
        // The handle radius is 12 dp in pixels: at density 2 that is 24 px, and near accepts
        // touches up to 36 px away.
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setStrokeWidth(framePaint.getStrokeWidth());
    }

    public void setImageBitamp(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setControlLocation(int controlLocation) {
        this.controlLocation = controlLocation;
        invalidate();
    }

    public void setDeleteViewOnclick(OnDeleteClickListener listener) {
        deleteListener = listener;
    }

    public void setDeleteflag(int deleteflag) {
        this.deleteflag = deleteflag;
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    /** Off: no frame or handles are drawn and touches pass through, as for a saved picture. */
    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    /** The sticker's area in view coordinates. */
    private RectF stickerRect() {
        // Width and height are 0 until layout, so the centre is set on the first draw or touch
        // rather than in the constructor.
        if (center.x < 0) {
            center.set(getWidth() / 2f, getHeight() / 2f);
        }
        // A 200×100 bitmap at scale 1.5 gives half sizes 150 and 75, so a 300×150 rect around the
        // centre.
        float halfWidth = bitmap.getWidth() * scale / 2, halfHeight = bitmap.getHeight() * scale / 2;
        return new RectF(center.x - halfWidth, center.y - halfHeight, center.x + halfWidth, center.y + halfHeight);
    }

    private static PointF corner(RectF rect, int location) {
        // LEFT_TOP picks (left, top) and RIGHT_BOTTOM picks (right, bottom); the other two mix one
        // of each.
        return new PointF(location == LEFT_TOP || location == LEFT_BOTTOM ? rect.left : rect.right,
                location == LEFT_TOP || location == RIGHT_TOP ? rect.top : rect.bottom);
    }

    private PointF controlCorner(RectF rect) {
        return corner(rect, controlLocation);
    }

    private PointF deleteCorner(RectF rect) {
        // Adding 2 modulo 4 gives the opposite corner: RIGHT_BOTTOM (2) to LEFT_TOP (0), RIGHT_TOP
        // (1) to LEFT_BOTTOM (3), LEFT_BOTTOM (3) to RIGHT_TOP (1).
        return corner(rect, (controlLocation + 2) % 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF rect = stickerRect();
        // A null source rect draws the whole bitmap stretched to the scaled rect.
        canvas.drawBitmap(bitmap, null, rect, null);
        if (!editable) {
            return;
        }
        canvas.drawRect(rect, framePaint);
        PointF control = controlCorner(rect);
        // One paint serves both handles, so its style and colour are set again before each circle.
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(framePaint.getColor());
        canvas.drawCircle(control.x, control.y, handleRadius, handlePaint);
        PointF delete = deleteCorner(rect);
        // The delete handle is a red disc crossed by a white X whose arms reach half the radius.
        handlePaint.setColor(Color.rgb(229, 57, 53));
        canvas.drawCircle(delete.x, delete.y, handleRadius, handlePaint);
        handlePaint.setColor(Color.WHITE);
        float arm = handleRadius / 2;
        canvas.drawLine(delete.x - arm, delete.y - arm, delete.x + arm, delete.y + arm, handlePaint);
        canvas.drawLine(delete.x - arm, delete.y + arm, delete.x + arm, delete.y - arm, handlePaint);
    }

    private boolean near(PointF point, float x, float y) {
        return Math.hypot(point.x - x, point.y - y) <= handleRadius * 1.5;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches fall through to the views below while the sticker is not
        // editable or has no picture.
        if (!editable || bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                RectF rect = stickerRect();
                // Delete is tested before scale, so when both corners lie within reach of the
                // touch, delete wins.
                if (deleteListener != null && near(deleteCorner(rect), x, y)) {
                    deleteListener.deleteviewonclick(this);
                    // With mode NONE, the rest of this gesture's moves change nothing.
                    mode = NONE;
                    return true;
                }
                // The scale handle straddles the frame, so it is tested before the rect to make a
                // touch on its inner half scale instead of move.
                if (near(controlCorner(rect), x, y)) {
                    mode = SCALE;
                } else if (rect.contains(x, y)) {
                    mode = MOVE;
                } else {
                    // Returning false on ACTION_DOWN means the rest of the gesture is not
                    // delivered here, so it goes to the views beneath.
                    return false;
                }
                last.set(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // The centre moves by the finger's shift since the previous event.
                    center.offset(x - last.x, y - last.y);
                } else if (mode == SCALE) {
                    // The new scale is the old one times the ratio of the finger's new to old
                    // distance from the centre: moving from 100 px to 150 px away at scale 1 gives
                    // 1.5. A zero old distance is skipped to avoid dividing by zero.
                    double from = Math.hypot(last.x - center.x, last.y - center.y);
                    if (from > 0) {
                        scale = Math.max(MIN_SCALE, (float) (scale * Math.hypot(x - center.x, y - center.y) / from));
                    }
                }
                // Updating last on every move keeps each step relative to the event before it.
                last.set(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions, such as a second finger going down, are consumed without change.
        return true;
    }
}
