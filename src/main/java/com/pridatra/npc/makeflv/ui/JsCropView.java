/*
 * Shows an image with crop highlights over it and lets the user pick one, or move and resize one,
 * by touch. Each highlight keeps its own matrix, and that matrix follows the image matrix on pan,
 * scale and layout so the overlay stays aligned with the picture. Touch handling reads two flags
 * on the hosting CropImageActivity. While saving is set, touches are refused. While waitingToPick
 * is set, a down or move selects the item under the finger, and an up makes it the activity's crop
 * and hides the rest. Otherwise a down grabs the hit item and its handle, moves reshape it, and an
 * up zooms the view to it.
 */
package com.pridatra.npc.makeflv.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pridatra.npc.makeflv.crop.CropHighlight;
import com.pridatra.npc.makeflv.crop.ImageViewTouchBase;

import java.util.ArrayList;

public class JsCropView extends ImageViewTouchBase {

    public ArrayList<CropHighlight> cropItems = new ArrayList<>();
    /**
     * Last touch point of a drag, so each move passes only the change since the previous event to
     * handleMotion.
     */
    float lastX;
    float lastY;
    /**
     * Item being dragged between a down and the next up; null when no drag is under way.
     */
    CropHighlight activeItem = null;
    /**
     * Hit code returned by getHit at the down, telling handleMotion which edge, or the whole item,
     * follows the finger.
     */
    int dragHandle;

    /**
     * Cast to CropImageActivity in onTouchEvent, so this view must live inside that activity.
     */
    private Context activity;


    public JsCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = context;
    }

    private void zoomToCropItem(CropHighlight item) {

        Rect cropRect = item.drawRect;
        float cw = cropRect.width();
        float ch = cropRect.height();

        float width = getWidth();
        float height = getHeight();

        // target zoom level in screen pixels

        float margin = 0.6f;

        // Fits the crop's on-screen rect into 60% of the view, limited by the tighter axis: a
        // 1000x800 view and a 200x100 rect give min(1000/200*0.6, 800/100*0.6) = min(3, 4.8) = 3.
        float targetZoom = java.lang.Math.min(
                width / cw * margin,
                height / ch * margin
        );

        // target zoom in image space

        targetZoom = java.lang.Math.max(1, targetZoom * getScale());

        // The fit ratio is relative to the current scale, so it is multiplied by getScale and
        // floored at 1. Zoom runs only when the target differs by more than 10%: scale 2 with
        // ratio 3 gives 6, and a current scale of 5.8 is off by 3%, so no zoom happens.
        if (java.lang.Math.abs(targetZoom - getScale()) / targetZoom > .1) {
            float[] coordinates = new float[]{
                    item.imageRect.centerX(),
                    item.imageRect.centerY()
            };
            // Maps the crop's center from image space to view space so the zoom is focused on that
            // point.
            this.getImageMatrix().mapPoints(coordinates);
            this.zoomTo(targetZoom,
                    coordinates[0],
                    coordinates[1],
                    300f);
        }

        // Runs even when the zoom was skipped, so the rect still ends up within bounds.
        panToVisible(item);
    }

    private void panToVisible(CropHighlight item) {
        // pan so that the crop rectangle stays inside the image bounds

        Rect cropRect = item.drawRect;
        // The left and top gaps give a positive shift when the rect starts before the bound, and
        // the right and bottom gaps give a negative shift when it ends past it. For example,
        // boundsLeft 20 and rect.left 5 give deltaX 15.
        int deltaX = java.lang.Math.max(0, boundsLeft - cropRect.left);
        int deltaXRight = java.lang.Math.min(0, boundsRight - cropRect.right);

        int deltaY = java.lang.Math.max(0, boundsTop - cropRect.top);
        int deltaYBottom = java.lang.Math.min(0, boundsBottom - cropRect.bottom);

        // The leading edge wins: the right or bottom shift is used only when the left or top needs
        // none, so a rect larger than the bounds is aligned to the left or top.
        if (deltaX == 0) deltaX = deltaXRight;
        if (deltaY == 0) deltaY = deltaYBottom;

        if ((deltaX != 0) || (deltaY != 0)) {
            panBy(deltaX, deltaY);
        }

    }

    private void updateSelection(MotionEvent e) {
        // Clears every selection first, so at most one item is selected after the pass.
        for (int i = 0; i < cropItems.size(); i++) {
            CropHighlight crop = cropItems.get(i);
            crop.setSelected(false);
            crop.invalidate();
        }

        // Selects only the first item in list order whose hit code is not GROW_NONE; the break
        // leaves later overlapping items unselected.
        for (int i = 0; i < cropItems.size(); i++) {

            CropHighlight crop = cropItems.get(i);

            // a hit code of 1 means the point lies outside this item
            if (crop.getHit(e.getX(), e.getY()) != CropHighlight.GROW_NONE) {
                if (!crop.isSelected()) {
                    crop.setSelected(true);
                    crop.invalidate();
                }
                break;
            }

        }

        invalidate();
    }


    @Override
    protected void onPan(float deltaX, float deltaY) {
        super.onPan(deltaX, deltaY);

        // Shifts each item's matrix by the same delta as the image, so the overlay moves with the
        // picture.
        for (int i = 0; i < cropItems.size(); i++) {
            CropHighlight item = cropItems.get(i);
            item.matrix.postTranslate(deltaX, deltaY);
            item.invalidate();
        }
    }


    @Override
    protected void onScaleChanged(float scale, float deltaX, float deltaY) {
        super.onScaleChanged(scale, deltaX, deltaY);

        // After a scale change each item copies the whole image matrix instead of adjusting its
        // own.
        for (CropHighlight item : cropItems) {
            item.matrix.set(getImageMatrix());
            item.invalidate();
        }
    }


    public void addCropItem(CropHighlight layer) {
        cropItems.add(layer);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Items are drawn after the image and in list order, so later items appear on top of
        // earlier ones.
        for (int i = 0, cropItemsSize = cropItems.size(); i < cropItemsSize; i++) {
            cropItems.get(i).draw(canvas);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Item matrices are resynced only when ImageState holds an image; each focused item is
        // also zoomed to, in list order.
        if (ImageState.getImage() != null) {

            for (CropHighlight item : cropItems) {
                item.matrix.set(getImageMatrix());
                item.invalidate();

                if (item.focused) {
                    zoomToCropItem(item);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while saving leaves the event unconsumed.
        if (((CropImageActivity) activity).saving) return false;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // In pick mode a down only moves the selection highlight.
                if (((CropImageActivity) activity).waitingToPick) {
                    updateSelection(event);
                } else {
                    // Grabs the first item hit. Its hit code becomes dragHandle, MOVE puts it in
                    // Move mode, and any other handle puts it in Grow mode.
                    for (int i = 0, cropItemsSize = cropItems.size(); i < cropItemsSize; i++) {

                        CropHighlight crop = cropItems.get(i);

                        int r = crop.getHit(event.getX(), event.getY());

                        // 1: outside the item, 32: inside the item (move)
                        if (r != CropHighlight.GROW_NONE) {
                            dragHandle = r;
                            activeItem = crop;
                            lastX = event.getX();
                            lastY = event.getY();

                            if (r == CropHighlight.MOVE)
                                activeItem.setMode(CropHighlight.ModifyMode.Move);
                            else activeItem.setMode(CropHighlight.ModifyMode.Grow);
                            break;
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                // Releasing in pick mode makes the selected item the activity's crop, hides every
                // other item, zooms to the crop and ends pick mode. Returning true here skips the
                // centering below.
                if (((CropImageActivity) activity).waitingToPick) {
                    for (int i = 0, cropItemsSize = cropItems.size(); i < cropItemsSize; i++) {

                        CropHighlight item = cropItems.get(i);

                        if (item.isSelected()) {

                            ((CropImageActivity) activity).crop = item;

                            for (int j = 0, cropItemsSizeIn = cropItems.size(); j < cropItemsSizeIn; j++)
                                if (j != i)
                                    cropItems.get(j).setHidden(true);

                            zoomToCropItem(
                                    item
                            );
                            ((CropImageActivity) activity).waitingToPick = false;
                            return true;
                        }
                    }
                } else {

                    // Outside pick mode, releasing a drag zooms to the edited item and clears its
                    // mode.
                    if (activeItem != null) {
                        zoomToCropItem(activeItem);
                        activeItem.setMode(CropHighlight.ModifyMode.None);
                    }

                }

                // Any up that did not return early ends the drag here.
                activeItem = null;

                break;
            case MotionEvent.ACTION_MOVE:
                if (((CropImageActivity) activity).waitingToPick) {
                    updateSelection(event);
                } else {
                    if (activeItem != null) {
                        // update rectangle bounds
                        activeItem.handleMotion(dragHandle, event.getX() - lastX, event.getY() - lastY);
                        // Storing the new point makes each move report only its own step: x going
                        // from 100 to 104 to 107 gives deltas of 4 and then 3.
                        lastX = event.getX();
                        lastY = event.getY();
                        // Keeps the edited rect inside the bounds while the drag continues.
                        panToVisible(
                                activeItem
                        );
                    }
                }
                break;
        }


        // Second pass, run for every event that did not return above: center is called after an
        // up, and on a move only while the scale is exactly 1.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                center(true, true);
                break;
            case MotionEvent.ACTION_MOVE:

                if (getScale() == 1) {
                    center(true, true);
                }
                break;
        }

        // Every other action is consumed as well.
        return true;
    }
}
