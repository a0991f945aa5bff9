/*
 * Checks that the slideshow screen turns picture files into an MP4, opens it in the video screen,
 * finishes itself and starts looping music. Three small single-colour PNGs are written to the
 * app's external files folder, and a fourth path with no file behind it is added. The intent
 * carries titles, picture paths, an output folder and a song URL. Native graphics mode lets
 * Bitmap.compress write real PNG data that the recorder can decode.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.pridatra.npc.makeflv.util.IntentKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TempCameraVideoActivityTest {

    @Test
    public void threePicturesAreRecordedIntoAnMp4ThatOpensInTheVideoScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            File file = new File(app.getExternalFilesDir(null), "p" + i + ".png");
            // Each picture is a 60 by 80 ARGB bitmap filled with one opaque colour.
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF2196F3);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            pictures.add(file.getPath());
        }
        // A picked picture deleted since is left out.
        pictures.add(new File(app.getExternalFilesDir(null), "gone.png").getPath());
        // As the launcher's slideshow shortcut hands on three picked pictures and a picked song.
        String song = "http://app.flvstudio.example/media/tone-a.mp3";
        Intent intent = new Intent(app, TempCameraVideoActivity.class)
                .putExtra("value", new ArrayList<>(List.of("picture1", "picture2", "picture3")))
                .putExtra("INTENTKEY_VALUE", pictures)
                .putExtra(IntentKeys.OUTPUT_DIR, "temp_3")
                .putExtra("INTENTKEY_VALUE_J", song);
        TempCameraVideoActivity activity = Robolectric.buildActivity(TempCameraVideoActivity.class, intent).setup().get();

        // The recording finishes later, so the test waits for the video screen's intent. peek
        // leaves that intent in the queue for the next line.
        MainLooper.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent video = shadowOf(activity).peekNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        byte[] mp4 = Files.readAllBytes(new File(video.getStringExtra("name")).toPath());
        // An MP4 file starts with a 4-byte box size followed by the box type, so bytes 4 to 7 must
        // read "ftyp".
        assertEquals("ftyp", new String(mp4, 4, 4, "US-ASCII"));
        assertTrue(activity.isFinishing());
        // The music service is started with the song URL and isLoop set to true.
        Intent music = shadowOf(app).getNextStartedService();
        assertEquals(song, music.getStringExtra("url"));
        assertTrue(music.getBooleanExtra("isLoop", false));
    }
}
