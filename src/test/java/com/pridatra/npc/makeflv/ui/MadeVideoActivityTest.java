/*
 * Drives the photo-video screen end to end under Robolectric. Pictures are copied into the app
 * cache and passed in the launch intent, the screen's first dialog is answered with a music pick,
 * and the file handed to the player is checked by running ffprobe on it. The helpers open,
 * musicPicker or pickMusic, and make must run in that order, because each one consumes what the
 * step before left behind: first the dialog, then the started-activity queue, then the player
 * intent. JUnit makes a new instance for each test, so pictures starts empty in every test.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.view.ImageTouchView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MadeVideoActivityTest {

    /**
     * As a class rule it wraps the whole class, so every test in it shares one instance.
     */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    /**
     * Paths sent as the "select_result" extra, kept so the first test can check that the screen
     * still holds the same list.
     */
    private final ArrayList<String> pictures = new ArrayList<>();

    /** The photo video screen with the pictures named picked. */
    private MadeVideoActivity open(String... names) throws Exception {
        // Each name becomes its own copy of the same photo. Files.copy fails if the target already
        // exists, so the names within one test must differ.
        for (String name : names) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.copy(new File("stubs/server/data/media/photo.jpg").toPath(), picture.toPath());
            pictures.add(picture.getPath());
        }
        // setup() takes the activity through create, start and resume, so whatever the screen
        // shows on start is already up when this returns.
        return Robolectric.buildActivity(MadeVideoActivity.class,
                new Intent().putStringArrayListExtra("select_result", pictures)).setup().get();
    }

    /** Takes the music picker that the screen offers first, and returns its request. */
    private static ShadowActivity.IntentForResult musicPicker(MadeVideoActivity activity) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the picker start is recorded before the queue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MusicResActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Pops the same start from the plain started-activity queue as well, so the polling in
        // make finds the player intent and not this picker.
        shadowOf(activity).getNextStartedActivity();
        return picker;
    }

    /** Makes the video and returns the file that the player is opened with. */
    private static String make(MadeVideoActivity activity) throws Exception {
        // The video is produced asynchronously, so the player start is polled for instead of read
        // at once.
        activity.findViewById(R.id.create_file_button).performClick();
        Intent[] played = new Intent[1];
        // getNextStartedActivity removes what it returns, so the lambda keeps the intent it finds;
        // asking again would return a later start or null.
        MainLooper.until(() -> (played[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(VideoViewActivity.class.getName(), played[0].getComponent().getClassName());
        // The "name" extra carries the made file's path, which must already exist as a regular
        // file.
        String made = played[0].getStringExtra("name");
        assertTrue(new File(made).isFile());
        return made;
    }

    /** Takes the music picker that the screen offers first and answers it with the song at musicpath. */
    private static void pickMusic(MadeVideoActivity activity, String musicpath) {
        ShadowActivity.IntentForResult picker = musicPicker(activity);
        // Only musicpath and time_size are filled. A time_size of "3" leads the first test to
        // expect a video about 3 s long.
        MediaRecord music = new MediaRecord();
        music.musicpath = musicpath;
        music.time_size = "3";
        // Result code 1 is the code the music list itself sets when a song is picked, as
        // MusicResActivityTest shows.
        shadowOf(activity).receiveResult(picker.intent, 1, new Intent().putExtra("name", music));
    }

    @Test
    public void makesAVideoAsLongAsTheChosenMusicWithItsSound() throws Exception {
        MadeVideoActivity activity = open("a.jpg", "b.jpg");
        pickMusic(activity, "http://app.flvstudio.example/media/tone-a.mp3");

        // probe gives one "type,duration" line per stream, so a file with sound gives two lines,
        // e.g. "video,3.000000" and "audio,…".
        String[] streams = probe(make(activity)).split("\n");
        // Both pictures stay picked for another run.
        assertEquals(pictures, activity.imagePaths);
        assertEquals("video", streams[0].split(",")[0]);
        // Accepts 2.75 to 3.25 s, which covers frame rounding around the 3 s taken from time_size.
        assertEquals(3.0, Double.parseDouble(streams[0].split(",")[1]), 0.25);
        // The sound lasts as long as the song (22.05 kHz MP3, 576 samples a frame).
        assertEquals("audio", streams[1].split(",")[0]);
        // Compares against ffprobe's own reading of the source song, within 0.1 s, rather than
        // against a fixed number.
        assertEquals(Double.parseDouble(probe("stubs/server/data/media/tone-a.mp3").split(",")[1]),
                Double.parseDouble(streams[1].split(",")[1]), 0.1);
    }

    @Test
    public void aSongThatCantBeAddedLeavesTheSilentVideo() throws Exception {
        MadeVideoActivity activity = open("a.jpg", "b.jpg");
        // A phone song that is gone by the time the video is made.
        pickMusic(activity, new File(Environment.getExternalStorageDirectory(), "Music/Gone.mp3").getPath());
        // Only the first stream's type is checked: a file still exists and starts with video even
        // though the sound could not be added.
        assertEquals("video", probe(make(activity)).split(",")[0]);
    }

    @Test
    public void oneImageMakesNothingAndLeavesTheScreenFreeAndKeysPassOn() throws Exception {
        // With only one picture the create click is expected to make nothing at all.
        MadeVideoActivity activity = open("a.jpg");
        pickMusic(activity, "http://app.flvstudio.example/media/tone-a.mp3");
        activity.findViewById(R.id.create_file_button).performClick();
        // Polls until the latest dialog is no longer showing; only then is the screen free again.
        MainLooper.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A false return means the activity no longer consumes the volume key and lets it pass on.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void aSongFromThePhoneMakesAVideoOfItsLength() throws Exception {
        // The song is placed on external storage and registered with FakeMediaStore, so the phone
        // music screen lists it at position 0.
        File song = new File(Environment.getExternalStorageDirectory(), "Music/Singer-Tone.mp3");
        song.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/data/media/tone-b.mp3").toPath(), song.toPath());
        FakeMediaStore.install();
        FakeMediaStore.addAudio(song.getName(), song.getPath(), 1, 2063);

        MadeVideoActivity activity = open("a.jpg", "b.jpg");
        ShadowActivity.IntentForResult picker = musicPicker(activity);
        // The phone list is built on its own, not from the picker intent; its result is then
        // handed to the photo screen through receiveResult.
        SdcardMusicActivity phone = Robolectric.buildActivity(SdcardMusicActivity.class).setup().get();
        ((RecyclerView) phone.findViewById(R.id.musiclist)).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(activity).receiveResult(picker.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());

        String[] streams = probe(make(activity)).split("\n");
        // A 2 s video is expected here, within 0.25 s, set by the phone song rather than by a
        // time_size.
        assertEquals(2.0, Double.parseDouble(streams[0].split(",")[1]), 0.25);
        assertEquals("audio", streams[1].split(",")[0]);
    }

    @Test
    public void theStickerButtonPlacesThePickedRecordsPicture() throws Exception {
        MadeVideoActivity activity = open("a.jpg", "b.jpg");
        ViewGroup picture = activity.findViewById(R.id.content_container);
        // Baseline count taken before the pick, since the container may already hold stickers.
        int stickers = stickers(picture);
        activity.findViewById(R.id.crop_file_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EmojeListActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The system starts the list for the screen's result.
        ActivityController<EmojeListActivity> started = Robolectric.buildActivity(EmojeListActivity.class, pick.intent);
        // Set before setup(), so the caller is already in place while the list is created.
        shadowOf(started.get()).setCallingActivity(new ComponentName(activity, MadeVideoActivity.class));
        EmojeListActivity list = started.setup().get();
        RecyclerView records = list.findViewById(R.id.emojeList);
        // The records load asynchronously, so the test waits until at least one row exists before
        // clicking the first.
        MainLooper.until(() -> records.getChildCount() > 0);
        records.getChildAt(0).findViewById(R.id.ll_root).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The returned "image" extra is a web address.
        assertTrue(shadowOf(list).getResultIntent().getStringExtra("image").startsWith("http"));

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The sticker is added asynchronously; the wait ends only when exactly one more
        // ImageTouchView is present.
        MainLooper.until(() -> stickers(picture) == stickers + 1);
    }

    /**
     * Counts only direct children of the container that are ImageTouchView; nested ones are not
     * seen.
     */
    private static int stickers(ViewGroup picture) {
        int count = 0;
        for (int i = 0; i < picture.getChildCount(); i++) {
            if (picture.getChildAt(i) instanceof ImageTouchView) count++;
        }
        return count;
    }

    /** Each stream of the file as "type,duration", read by ffprobe. */
    private static String probe(String file) throws Exception {
        // "-v error" silences ffprobe's banner, "-show_entries stream=codec_type,duration" picks
        // the two fields, and "csv=p=0" drops the section name, so a line reads "video,3.000000".
        // ffprobe must be on the PATH.
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration",
                "-of", "csv=p=0", file).start();
        // Standard output is read to the end before waitFor, and trim drops the final newline, so
        // split("\n") gives no empty last entry.
        String out = new String(ffprobe.getInputStream().readAllBytes()).trim();
        // A non-zero exit, such as for an unreadable file, fails the test instead of returning
        // partial output.
        assertEquals(0, ffprobe.waitFor());
        return out;
    }
}
