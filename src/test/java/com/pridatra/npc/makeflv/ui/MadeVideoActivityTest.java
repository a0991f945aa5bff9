package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.MediaRecord;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MadeVideoActivityTest {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    @Test
    public void makesAVideoAsLongAsTheChosenMusicWithItsSound() throws Exception {
        ArrayList<String> pictures = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.copy(new File("stubs/server/data/media/photo.jpg").toPath(), picture.toPath());
            pictures.add(picture.getPath());
        }
        MadeVideoActivity activity = Robolectric.buildActivity(MadeVideoActivity.class,
                new Intent().putStringArrayListExtra("select_result", pictures)).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // The screen offers the music picker first.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(MusicResActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadow.getNextStartedActivity();
        MediaRecord music = new MediaRecord();
        music.musicpath = "http://app.flvstudio.example/media/tone-a.mp3";
        music.time_size = "3";
        shadow.receiveResult(picker.intent, 1, new Intent().putExtra("name", music));

        activity.findViewById(R.id.create_file_button).performClick();
        Intent[] played = new Intent[1];
        MainLooper.until(() -> (played[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(VideoViewActivity.class.getName(), played[0].getComponent().getClassName());
        String made = played[0].getStringExtra("name");
        assertTrue(new File(made).isFile());
        // Both pictures stay picked for another run.
        assertEquals(pictures, activity.imagePaths);

        String[] streams = probe(made).split("\n");
        assertEquals("video", streams[0].split(",")[0]);
        assertEquals(3.0, Double.parseDouble(streams[0].split(",")[1]), 0.25);
        assertEquals("audio", streams[1].split(",")[0]);
    }

    /** Each stream of the file as "type,duration", read by ffprobe. */
    private static String probe(String file) throws Exception {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration",
                "-of", "csv=p=0", file).start();
        String out = new String(ffprobe.getInputStream().readAllBytes()).trim();
        assertEquals(0, ffprobe.waitFor());
        return out;
    }
}
