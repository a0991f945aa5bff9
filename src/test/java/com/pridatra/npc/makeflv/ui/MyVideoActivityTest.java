package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.AudioAdapter;
import com.pridatra.npc.makeflv.model.ImageSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {

    private static File video(String name, long modified) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "MakeFlv/output");
        folder.mkdirs();
        File video = new File(folder, name);
        Files.copy(new File("stubs/server/data/media/clip.mp4").toPath(), video.toPath());
        video.setLastModified(modified);
        return video;
    }

    @Test
    public void listsTheAppsVideosNewestFirstPlaysAndDeletesOne() throws Exception {
        video("old.mp4", 1_000_000L);
        File newest = video("new.mp4", 2_000_000L);
        new File(newest.getParentFile(), "notes.txt").createNewFile();
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        MainLooper.until(() -> grid.getAdapter() != null && grid.getChildCount() == 2);

        View first = grid.getChildAt(0).findViewById(R.id.container);
        first.performClick();
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(newest.getPath(), played.getStringExtra("name"));

        // The long-press menu's delete, as the adapter builds it.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        ((AudioAdapter) grid.getAdapter()).onCreateContextMenu(menu, first, null);
        MenuItem delete = menu.findItem(R.id.button_delete);
        activity.onContextItemSelected(delete);
        assertFalse(newest.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void startedByTheEditorATapReturnsTheVideo() throws Exception {
        File video = video("pick.mp4", 1_000_000L);
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class,
                new Intent().putExtra("INTENTKEY_MARK", 1)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        MainLooper.until(() -> grid.getAdapter() != null && grid.getChildCount() == 1);

        grid.getChildAt(0).findViewById(R.id.container).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ImageSelectItem picked = (ImageSelectItem) shadowOf(activity).getResultIntent().getSerializableExtra("INTENTKEY_VALUE");
        assertEquals(video.getPath(), picked.path);
    }
}
