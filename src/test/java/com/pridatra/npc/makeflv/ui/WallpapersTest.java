/*
 * Checks that the wallpaper set screen loads a set page from the SERVER rule, lists seven pictures
 * and opens the picture viewer at the tapped position. The TemplateEntity passed under
 * "INTENTKEY_VALUE" carries the page address in imgTypeUrl. The viewer intent carries the tapped
 * index under "from" and the whole list under "name".
 */
package com.pridatra.npc.makeflv.ui;

import static com.pridatra.npc.makeflv.ui.MainLooper.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.BizhiInfoAdapter;
import com.pridatra.npc.makeflv.model.TemplateEntity;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A wallpaper set from zol's pages on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    @Test
    public void wallpaperSetShowsItsPicturesInTheLargerSize() throws Exception {
        TemplateEntity set = new TemplateEntity();
        set.imgTypeUrl = "http://sj.zol.com.cn/bizhi/detail_9103.html";
        BIzhiInfoActivity activity = Robolectric.buildActivity(BIzhiInfoActivity.class,
                new Intent().putExtra("INTENTKEY_VALUE", set)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.gridv_bizhi_list);
        // The list fills in later, so the test waits until the adapter holds all seven entries.
        until(() -> grid.getAdapter().getItemCount() == 7);
        assertEquals("Wallpapers", activity.getSupportActionBar().getTitle().toString());
        // The first entry's bigimage holds the 240x320 picture URL.
        assertEquals("https://sjbz-fd.zol-img.com.cn/t_s240x320c/9103/1.jpg",
                ((BizhiInfoAdapter) grid.getAdapter()).getData().get(0).bigimage);

        // Lets pending main-thread work, such as layout, run so that a view holder exists for
        // position 2 before it is clicked.
        MainLooper.idle();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScaleImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The tapped position, 2, is passed as "from", and all seven entries are passed as the
        // list.
        assertEquals(2, viewer.getIntExtra("from", -1));
        assertEquals(7, ((List<?>) viewer.getSerializableExtra("name")).size());
    }
}
