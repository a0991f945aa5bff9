/*
 * Starts ImagePicker as a caller configures it, with the camera cell, a limit of two and
 * multi-select, over three FakeMediaStore pictures. It then taps three pictures and confirms
 * through the first menu item. The result must be RESULT_OK with Image parcelables under
 * select_result holding only the first two taps, in tap order.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.GridView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.ui.multi_image_selector.bean.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    @Test
    public void listsMediaStorePicturesNewestFirstAndReturnsThePickedOnesAsImages() {
        FakeMediaStore.installWithPictures(3);
        // As the launcher's slideshow shortcut starts it, with room for two.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The builder chain only prepares the request; start launches it for a result with request
        // code 1, and the picker is then built from that started Intent.
        ImagePicker.create().showCamera(true).count(2).multi().start(caller, 1);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        ImagePicker picker = Robolectric.buildActivity(ImagePicker.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = picker.findViewById(R.id.grid);
        // Four cells: the camera cell at position 0 and then the three pictures newest first, so
        // p3 is at position 1.
        assertEquals(4, grid.getCount());
        assertEquals("/sdcard/DCIM/p3.jpg", grid.getItemAtPosition(1));
        // Three taps: the third is past the count and is not taken.
        for (int position = 1; position <= 3; position++) {
            // Taps positions 1, 2 and 3 in turn, that is p3, p2 and p1.
            grid.performItemClick(null, position, position);
        }
        shadowOf(picker).clickMenuItem(Menu.FIRST);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<Image> images = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("select_result");
        List<String> paths = new ArrayList<>();
        for (Image image : images) {
            paths.add(image.path);
        }
        // Only p3 and p2 come back, because the limit of two turns away the third tap on p1.
        assertEquals(List.of("/sdcard/DCIM/p3.jpg", "/sdcard/DCIM/p2.jpg"), paths);
    }
}
