package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GifshowActivityTest {

    @Test
    public void madeGifIsSavedToTheGalleryAsAGif() throws Exception {
        File gif = File.createTempFile("made", ".gif");
        Files.copy(new File("stubs/server/data/media/face.gif").toPath(), gif.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        GifshowActivity activity = Robolectric.buildActivity(GifshowActivity.class,
                new Intent().putExtra("INTENTKEY_VALUE", gif.getPath())).setup().get();

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(gif.getName(), insert.getContentValues().getAsString("_display_name"));
        assertEquals("image/gif", insert.getContentValues().getAsString("mime_type"));
        try (InputStream in = activity.getContentResolver().openInputStream(resolver.getInsertStatements().get(0).getUri())) {
            assertArrayEquals(Files.readAllBytes(gif.toPath()), in.readAllBytes());
        }
    }
}
