/*
 * Checks that dragging CropImageActivity's crop box moves and widens it, and that the saved crop
 * keeps the requested aspect ratio. A 300x400 blue PNG goes to a temp file and its path goes in as
 * "image-path", with aspectX 100 and aspectY 110. drag replays a down, move and up gesture on the
 * crop view. The test compares getCropRect (image pixels) before and after the drags, then presses
 * save and decodes the file named in the result.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pridatra.npc.makeflv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    /**
     * All three events share one down time and arrive 0, 10 and 20 ms later; the move jumps
     * straight to the target in one step.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void movedAndGrownCropKeepsTheAskedAspect() throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File source = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, new Intent()
                .putExtra("image-path", source.getPath()).putExtra("scale", true)
                .putExtra("aspectX", 100).putExtra("aspectY", 110)).setup().get();
        View cropView = activity.findViewById(R.id.crop_image);
        Rect before = activity.crop.getCropRect();
        // drawRect is in screen pixels, while getCropRect is in image pixels. Copying it keeps
        // this snapshot fixed while the drags change the field.
        Rect onScreen = new Rect(activity.crop.drawRect);
        // Up by a few screen pixels, then the right edge outwards.
        drag(cropView, onScreen.centerX(), onScreen.centerY(), onScreen.centerX(), onScreen.centerY() - 10);
        // Re-read after the first drag, because the box has moved and its right edge is now
        // somewhere else.
        onScreen = new Rect(activity.crop.drawRect);
        drag(cropView, onScreen.right, onScreen.centerY(), onScreen.right + 15, onScreen.centerY());
        Rect after = activity.crop.getCropRect();
        // Image y grows downwards, so moving the box up lowers its centre's y.
        assertTrue(after.centerY() < before.centerY());
        assertTrue(after.width() > before.width());

        activity.findViewById(R.id.crop_save).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("image-path"));
        assertEquals(after.width(), cropped.getWidth());
        // Width must match the crop rect exactly; the ratio may drift by up to 0.02 from rounding
        // (width 220 gives height 242, since 100/110 is about 0.909).
        assertEquals(100 / 110f, cropped.getWidth() / (float) cropped.getHeight(), 0.02f);
    }
}
