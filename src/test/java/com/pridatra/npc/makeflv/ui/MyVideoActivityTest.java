/*
 * Tests the screen that lists the device's videos, using Robolectric. Each test seeds the media
 * store through video(), builds MyVideoActivity, and waits on the main looper until the grid has
 * its adapter and rows. It then acts on a row or on the lifecycle and checks the started intents,
 * files on disk, the activity result or the dialog. setUp installs FakeMediaStore before every
 * test, so video() inserts, which must precede building the activity, land in a store that starts
 * empty for each test.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.AudioAdapter;
import com.pridatra.npc.makeflv.model.ImageSelectItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {

    /** A video file in the phone's media library, as the media scanner lists it. */
    private static File video(String name) throws Exception {
        // The sample clip is copied under the external storage DCIM folder so that a real file
        // exists, and the delete test later checks that it is gone from disk.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM");
        folder.mkdirs();
        File video = new File(folder, name);
        // Files.copy fails if the target already exists, so every video() call within a test needs
        // a distinct name.
        Files.copy(new File("stubs/server/data/media/clip.mp4").toPath(), video.toPath());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.TITLE, name);
        row.put(MediaStore.Video.Media.DATA, video.getPath());
        // The size is read after the copy, so the row's SIZE matches the copied file.
        row.put(MediaStore.Video.Media.SIZE, video.length());
        row.put(MediaStore.Video.Media.DURATION, 1000);
        // Only this insert makes the screen list the file; copying the file alone would leave the
        // grid empty.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return video;
    }

    @Before
    public void setUp() {
        FakeMediaStore.install();
    }

    @Test
    public void listsTheLibrarysVideosNewestFirstPlaysAndDeletesOne() throws Exception {
        video("old.mp4");
        // new.mp4 is inserted last, and the test expects newest first, so it becomes child 0 of
        // the grid.
        File newest = video("new.mp4");
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // The list fills after setup returns, so the test waits for both rows to be laid out
        // before touching child 0, not just for the adapter.
        MainLooper.until(() -> grid.getAdapter() != null && grid.getChildCount() == 2);

        View first = grid.getChildAt(0).findViewById(R.id.container);
        first.performClick();
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), played.getComponent().getClassName());
        // The player receives the file path in the "name" extra.
        assertEquals(newest.getPath(), played.getStringExtra("name"));

        // The long-press menu's delete, as the adapter builds it.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        ((AudioAdapter) grid.getAdapter()).onCreateContextMenu(menu, first, null);
        MenuItem delete = menu.findItem(R.id.button_delete);
        activity.onContextItemSelected(delete);
        // One delete removes three things: the file, the adapter row (2 to 1) and the media store
        // row (2 to 1).
        assertFalse(newest.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
        try (Cursor left = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, left.getCount());
        }
    }

    @Test
    public void startedByTheEditorATapReturnsTheVideo() throws Exception {
        File video = video("pick.mp4");
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class,
                new Intent().putExtra("INTENTKEY_MARK", 1)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        MainLooper.until(() -> grid.getAdapter() != null && grid.getChildCount() == 1);

        grid.getChildAt(0).findViewById(R.id.container).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked video comes back as an ImageSelectItem in the INTENTKEY_VALUE extra, with its
        // path equal to the file path.
        ImageSelectItem picked = (ImageSelectItem) shadowOf(activity).getResultIntent().getSerializableExtra("INTENTKEY_VALUE");
        assertEquals(video.getPath(), picked.path);
    }

    @Test
    public void aWeChatSignInThatFailsTakesDownItsDialogAndSaysSo() throws Exception {
        ActivityController<MyVideoActivity> screen = Robolectric.buildActivity(MyVideoActivity.class).setup();
        RecyclerView grid = screen.get().findViewById(R.id.recycler_view);
        // No videos are seeded here, so the test waits only for the adapter and not for rows.
        MainLooper.until(() -> grid.getAdapter() != null);
        // Back from WeChat with a code, and WeChat's server can't be reached.
        LoginActivity.pendingAuthCode = "code-wx2001";
        screen.pause().resume();
        MainLooper.until(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog shown for the request must be dismissed once the failure toast
        // appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
