/*
 * Opens the More tab with no server rule, after seeding one reading-history row and a cached face
 * list of two entries. The history row and the cached faces must still appear, while the wallpaper
 * row, whose page cannot be fetched, stays empty.
 */
package com.pridatra.npc.makeflv.ui;

import static com.pridatra.npc.makeflv.ui.MoreTabTest.moreTab;
import static com.pridatra.npc.makeflv.ui.MainLooper.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.DbHelper;
import com.pridatra.npc.makeflv.util.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The More tab with no server to answer: the wallpaper page fails, the other rows still show. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabOfflineTest {

    @Test
    public void wallpaperPageThatFailsLeavesItsRowEmptyAndTheOtherRowsShown() throws Exception {
        ContentValues book = new ContentValues();
        book.put("image", "长河落日");
        book.put("tags", "http://www.quanshu.net/book/101/index.html");
        // The history row goes into "db_table_name_subject"; its "image" and "tags" columns hold
        // the title and the book page.
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).insert(book, "db_table_name_subject");
        // The cache entry is keyed by the page address, so the face row can show its two entries
        // without any request.
        CacheUtil.saveCache(App.getTempFilePath(RuntimeEnvironment.getApplication()),
                "[{\"bigimage\":\"https://www.jiuwa.net/media/face.gif\"},{\"bigimage\":\"https://www.jiuwa.net/media/face.gif\"}]",
                "https://www.jiuwa.net/design/tag/7/p-1");

        Activity activity = moreTab();
        RecyclerView history = activity.findViewById(R.id.history_recycler);
        until(() -> history.getAdapter().getItemCount() == 1);
        // Gives the requests that fail time to settle before the rows are counted.
        MainLooper.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.history_empty_view).getVisibility());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.mogtou_recycler)).getAdapter().getItemCount());
        // The failed wallpaper page adds no items, and the row is empty rather than missing.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.bizhi_recycler)).getAdapter().getItemCount());
    }
}
