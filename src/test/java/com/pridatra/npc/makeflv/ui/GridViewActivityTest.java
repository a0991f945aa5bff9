/*
 * Seeds the NPCPanda folder in external storage with two GIFs and one PNG, then opens the GIF grid
 * through the Intent that MainActivity's right button starts. It checks that only the .gif files
 * are listed, and that the fifth entry of a row's long-press menu removes one file from both disk
 * and list. Everything runs in one test, so every later count is taken against the three files
 * written at the start.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.MainActivity;
import com.pridatra.npc.makeflv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GridViewActivityTest {

    @Test
    public void myGifsListsTheFoldersGifsAndTheLongPressMenuDeletesOne() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "NPCPanda");
        folder.mkdirs();
        // All three files hold the same GIF bytes and 3.png differs only by its extension, so its
        // absence from the grid shows the filter works by name.
        byte[] gif = Files.readAllBytes(new File("stubs/server/data/media/face.gif").toPath());
        File first = new File(folder, "1.gif");
        Files.write(first.toPath(), gif);
        Files.write(new File(folder, "2.gif").toPath(), gif);
        Files.write(new File(folder, "3.png").toPath(), gif);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnright).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The grid is built from the Intent MainActivity actually started, so any extras it sets
        // reach the screen.
        GridViewActivity grid = Robolectric.buildActivity(GridViewActivity.class, opened).setup().get();
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        // The list fills asynchronously; the wait keeps pumping until two rows are bound before
        // the adapter is counted.
        MainLooper.until(() -> list.getChildCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.readconfig).performLongClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(5, menu.getAdapter().getCount());
        // Position 4 is the last of the five menu entries; the idle that follows runs the delete
        // and list refresh posted to the main looper.
        shadowOf(menu).performItemClick(4);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, folder.list((dir, name) -> name.endsWith(".gif")).length);
        // The test does not fix which of the two GIFs goes, only that one of them is gone while
        // the PNG stays.
        assertFalse(first.exists() && new File(folder, "2.gif").exists());
        assertTrue(new File(folder, "3.png").exists());
    }
}
