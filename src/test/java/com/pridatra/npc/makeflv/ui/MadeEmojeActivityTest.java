/*
 * Drives MadeEmojeActivity end to end with native graphics and the StandInServer class rule. The
 * main test feeds a red gallery picture through the change-face dialog, CropImageActivity and
 * frame compositing. It then follows the frames into VideoCamareActivity until the MP4 player
 * starts, and checks that the countdown stops after destroy. Other tests check that a record whose
 * frames can't load finishes the maker, that volume keys pass through and closing leaves Glide's
 * frames usable, and that a picked sticker is added to the picture. Background work is waited on
 * through the idle helper.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.MediaRecord;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Native graphics give real Bitmap pixels and real PNG encoding and decoding, which the pixel
 * checks on the composed frame rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MadeEmojeActivityTest {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    /**
     * Frames run from start_id 1 to endId, and each URL prefix ends in an underscore so a frame
     * number is appended, as the Glide check loads body prefix plus 1; points is the same 60,50 at
     * which the first test reads the face colour.
     */
    private static MediaRecord record(String id, String endId) {
        MediaRecord record = new MediaRecord();
        record.id = id;
        record.name = "热门表情" + id;
        record.gifpath = "http://res.example/media/face.gif";
        record.start_id = "1";
        record.end_id = endId;
        record.points = "60,50";
        record.body_path_tag = "http://res.example/emoje/r" + id + "/body_";
        record.face_path_tag = "http://res.example/emoje/r" + id + "/face_";
        record.master_path_tag = record.body_path_tag;
        return record;
    }

    /**
     * Each round sleeps 20 ms of real time so background threads can post their results, then
     * advances the main looper by 50 ms, so idle(60) gives 3 s of looper time and 1.2 s of sleep.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void galleryFaceIsCroppedMaskedIntoEachFrameAndHandedToTheVideoScreen() throws Exception {
        Bitmap face = Bitmap.createBitmap(200, 220, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        File faceFile = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(faceFile)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MadeEmojeActivity made = Robolectric.buildActivity(MadeEmojeActivity.class,
                new Intent().putExtra("INTENTKEY_VALUE", record("1", "3"))).setup().get();
        ShadowActivity shadow = shadowOf(made);
        // Sixty rounds let the frame downloads finish and the change-face dialog appear before it
        // is read.
        idle(60);

        // The change-face dialog: from the gallery.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        // The negative button is the gallery choice, which asks for ACTION_PICK for a result; the
        // face file is handed back as a file Uri.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(faceFile)));

        ShadowActivity.IntentForResult cropAsk = shadow.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropAsk.intent.getComponent().getClassName());
        // The crop screen is built from the request the maker sent and saved as it opens, and its
        // result intent is returned to the maker as the answer to that request.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropAsk.intent).setup().get();
        crop.findViewById(R.id.crop_save).performClick();
        shadow.receiveResult(cropAsk.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        // Compositing is awaited for up to 100 rounds, and each round drains every started Intent
        // because others may come before the one for VideoCamareActivity.
        Intent video = null;
        for (int i = 0; i < 100 && video == null; i++) {
            idle(1);
            for (Intent started = shadow.getNextStartedActivity(); started != null; started = shadow.getNextStartedActivity()) {
                if (started.getComponent() != null && started.getComponent().getClassName().endsWith("VideoCamareActivity")) {
                    video = started;
                }
            }
        }
        assertNotNull(video);
        assertEquals(VideoCamareActivity.class.getName(), video.getComponent().getClassName());
        // Three frames, each listed three times.
        List<String> frames = (ArrayList<String>) video.getSerializableExtra("INTENTKEY_VALUE");
        assertEquals(9, frames.size());
        assertTrue(new File(frames.get(8)).isFile());
        Bitmap frame = BitmapFactory.decodeFile(frames.get(0));
        // The face shows through the frame's hole; the body covers the rest.
        assertEquals(Color.RED, Color.rgb(Color.red(frame.getPixel(60, 50)) > 200 ? 255 : 0, 0, 0));
        assertTrue(Color.blue(frame.getPixel(5, 5)) > 200);

        // The video screen records the frames and opens the player with the MP4.
        ActivityController<VideoCamareActivity> screen = Robolectric.buildActivity(VideoCamareActivity.class, video).setup();
        VideoCamareActivity camera = screen.get();
        Intent player = null;
        // peekNextStartedActivity leaves the Intent queued, and up to 600 rounds are allowed
        // because the frames must be recorded before the player is started.
        for (int i = 0; i < 600 && (player = shadowOf(camera).peekNextStartedActivity()) == null; i++) {
            idle(1);
        }
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        byte[] mp4 = Files.readAllBytes(new File(player.getStringExtra("name")).toPath());
        // Bytes 4 to 7 of an MP4 hold the ftyp box type, so this confirms the file is an ISO media
        // file without decoding it.
        assertEquals("ftyp", new String(mp4, 4, 4, "US-ASCII"));

        // The screen's countdown stops with it.
        screen.pause().stop().destroy();
        // countdown is read after destroy and again after 1.1 s of real time; an unchanged value
        // shows nothing still changes it.
        int countdown = camera.countdown;
        Thread.sleep(1100);
        assertEquals(countdown, camera.countdown);
    }

    @Test
    public void recordWhoseFramesCannotBeLoadedClosesTheMaker() throws Exception {
        MadeEmojeActivity made = Robolectric.buildActivity(MadeEmojeActivity.class,
                new Intent().putExtra("INTENTKEY_VALUE", record("1", "5"))).setup().get();
        // record("1","5") asks for frames 1 to 5; the test waits up to 100 rounds for the maker to
        // finish on its own.
        for (int i = 0; i < 100 && !made.isFinishing(); i++) {
            idle(1);
        }
        assertTrue(made.isFinishing());
    }

    @Test
    public void volumeKeysPassOnAndClosingLeavesTheLoadedFramesToGlide() throws Exception {
        MediaRecord record = record("2", "3");
        ActivityController<MadeEmojeActivity> maker = Robolectric.buildActivity(MadeEmojeActivity.class,
                new Intent().putExtra("INTENTKEY_VALUE", record)).setup();
        // A false return from dispatchKeyEvent means the volume key was not consumed by the maker.
        assertFalse(maker.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        idle(60);
        maker.pause().stop().destroy();
        // Glide hands the same frame out again, to the next maker of this record.
        Bitmap frame = Glide.with(RuntimeEnvironment.getApplication()).asBitmap().load(record.body_path_tag + "1")
                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        // Integer.MIN_VALUE is Glide's original-size marker; frame 1 loaded again after destroy
        // must not be recycled, so closing the maker must not recycle frames that Glide still
        // hands out.
        assertFalse(frame.isRecycled());
    }

    @Test
    public void aPickedStickerIsPlacedOnThePictureAndTheStickerRowsOpen() throws Exception {
        MadeEmojeActivity made = Robolectric.buildActivity(MadeEmojeActivity.class,
                new Intent().putExtra("INTENTKEY_VALUE", record("1", "3"))).setup().get();
        ViewGroup picture = made.findViewById(R.id.contentEdit);
        int children = picture.getChildCount();
        ContentValues sticker = new ContentValues();
        sticker.put("image", "http://res.example/media/sticker1.png");
        // handle is called directly with the sticker's image URL and 1, and the picture must gain
        // exactly one child once the image has loaded.
        made.handle(sticker, 1);
        MainLooper.until(() -> picture.getChildCount() == children + 1);

        // The list of saved sticker rows that picks them.
        MadeEmojeFragment rows = new MadeEmojeFragment();
        // The fragment is committed now into a bare FragmentActivity so its view exists at once;
        // that view is itself the RecyclerView, and it must have an adapter.
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, rows).commitNow();
        assertNotNull(((RecyclerView) rows.getView()).getAdapter());
    }
}
