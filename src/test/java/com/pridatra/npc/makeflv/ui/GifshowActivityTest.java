/*
 * Drives GifshowActivity under Robolectric with a GIF path in the INTENTKEY_VALUE extra. One test
 * checks that opening the screen inserts that GIF into the content resolver with its file name,
 * the GIF MIME type and identical bytes. The other clicks the QQ share title, replays the
 * AssistActivity result back to the screen and expects a showing dialog titled Shared. Each test
 * gets its own temporary copy of the sample GIF from madeGif, so the activity never works on the
 * source file.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pridatra.npc.makeflv.R;
import com.tencent.connect.common.AssistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class GifshowActivityTest {

    /**
     * Copies the sample GIF into a fresh temp file; REPLACE_EXISTING is needed because
     * createTempFile has already created the empty target, and a plain copy onto it would fail.
     */
    private static File madeGif() throws Exception {
        File gif = File.createTempFile("made", ".gif");
        Files.copy(new File("stubs/server/data/media/face.gif").toPath(), gif.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return gif;
    }

    @Test
    public void madeGifIsSavedToTheGalleryAsAGif() throws Exception {
        File gif = madeGif();
        GifshowActivity activity = Robolectric.buildActivity(GifshowActivity.class,
                new Intent().putExtra("INTENTKEY_VALUE", gif.getPath())).setup().get();

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Only the first insert statement is checked, and no click comes before it, so setup()
        // alone must have saved the GIF.
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(gif.getName(), insert.getContentValues().getAsString("_display_name"));
        assertEquals("image/gif", insert.getContentValues().getAsString("mime_type"));
        // Reading back through the inserted Uri proves the bytes themselves were written, not just
        // the row's name and type columns.
        try (InputStream in = activity.getContentResolver().openInputStream(resolver.getInsertStatements().get(0).getUri())) {
            assertArrayEquals(Files.readAllBytes(gif.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aQqShareShowsTheSharedDialog() throws Exception {
        GifshowActivity activity = Robolectric.buildActivity(GifshowActivity.class,
                new Intent().putExtra("INTENTKEY_VALUE", madeGif().getPath())).setup().get();
        activity.findViewById(R.id.title_shareToQQ).performClick();
        // The QQ SDK's activity answers, and the system hands its result back to the screen.
        Intent request = CameraTemplatesTest.started(activity, AssistActivity.class);
        // The AssistActivity is built from the exact request the screen sent, so the result it
        // sets is the answer to that request.
        Activity qq = Robolectric.buildActivity(AssistActivity.class, request).setup().get();
        // receiveResult delivers the code and data to the screen's onActivityResult under the same
        // request, which is the path by which the share outcome reaches the dialog.
        shadowOf(activity).receiveResult(request, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());

        Dialog answer = ShadowDialog.getLatestDialog();
        assertTrue(answer.isShowing());
        // The title is found by the AppCompat alertTitle id, so the dialog has to be an AppCompat
        // alert for this lookup to succeed.
        assertEquals("Shared", ((TextView) answer.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
