/*
 * Checks the mosaic screen with real native graphics. A 300×300 image of two-pixel black and white
 * stripes is written to a temp PNG and passed in the launch intent. A short drag is then
 * dispatched over the middle of the view and save is pressed. The saved file, whose path comes
 * back as "INTENTKEY_MARK", must keep the source width, be flat where the drag was, and keep the
 * full stripes in a far corner.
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
public class MosaicViewActivityTest {

    /** Brightness spread over a row of pixels: stripes give a large one, a mosaic cell none. */
    private static int spread(Bitmap bitmap, int fromX, int toX, int y) {
        // min starts at 255 and max at 0, so the first pixel sets both. Only the red channel is
        // read, which is enough for black, white and grey.
        int min = 255, max = 0;
        for (int x = fromX; x < toX; x++) {
            int red = Color.red(bitmap.getPixel(x, y));
            min = Math.min(min, red);
            max = Math.max(max, red);
        }
        return max - min;
    }

    @Test
    public void draggedRegionIsPixelatedAndTheSavedPathReturned() throws Exception {
        Bitmap stripes = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++)
                stripes.setPixel(x, y, (x / 2) % 2 == 0 ? Color.BLACK : Color.WHITE);
        File source = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity activity = Robolectric.buildActivity(MosaicViewActivity.class,
                new Intent().putExtra("INTENTKEY_VALUE", source.getPath())).setup().get();
        View image = activity.findViewById(R.id.mosaic_image);
        // The drag runs from the centre of the view 5 pixels downward.
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // All three events share downTime now, so the view sees them as one gesture.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y + 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y + 5, 0));
        activity.findViewById(R.id.mosaic_save).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("INTENTKEY_MARK"));
        // The saved image keeps the source's 300-pixel width, not the view's size.
        assertEquals(300, saved.getWidth());
        // Below 40 means the centre row is close to one shade. Stripes would give 255 there.
        assertTrue(spread(saved, 150, 160, 150) < 40);
        // The corner at (10..20, 10) lies outside the drag, so its stripes stay and the spread is
        // above 200.
        assertTrue(spread(saved, 10, 20, 10) > 200);
    }
}
