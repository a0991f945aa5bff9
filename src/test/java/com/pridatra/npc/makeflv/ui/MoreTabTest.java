/*
 * Runs the More tab, the face grid and the recommendation task with the server rule up. The first
 * test seeds a history row and a 2048-byte image cache, waits for every row to fill, clicks rows
 * and links and checks what each starts, and then clears the cache. The other two tests check that
 * the face grid loads a further page on scroll, and that a recommendation run leaves the cache as
 * it was. moreTab, assertStarts and text are shared with MoreTabOfflineTest through static
 * imports.
 */
package com.pridatra.npc.makeflv.ui;

import static com.pridatra.npc.makeflv.ui.MainLooper.idle;
import static com.pridatra.npc.makeflv.ui.MainLooper.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.DbHelper;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.orc.HomeRecommendTask;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.IntentKeys;
import com.pridatra.npc.makeflv.util.PrefsUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

/** The More tab against zol, jiuwa and quanshu on the stand-in server and the reading history. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    /**
     * Shared by all tests in the class as a class rule.
     */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    @Test
    public void moreTabShowsHistoryWallpapersFacesAndBooksOpensThemAndClearsTheCache() throws Exception {
        ContentValues book = new ContentValues();
        book.put("image", "长河落日");
        book.put("tags", "http://www.quanshu.net/book/101/index.html");
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).insert(book, "db_table_name_subject");
        // Files in the image cache under the external cache directory are what the tab measures
        // and clears.
        File images = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "ImageCache");
        images.mkdirs();
        // 2048 zero bytes are 2048 / 1024 = 2.0 KB, which the size label shows as "(2.0KB)".
        Files.write(new File(images, "face.png").toPath(), new byte[2048]);

        Activity activity = moreTab();
        RecyclerView history = activity.findViewById(R.id.history_recycler);
        RecyclerView wallpapers = activity.findViewById(R.id.bizhi_recycler);
        RecyclerView faces = activity.findViewById(R.id.mogtou_recycler);
        RecyclerView recommended = activity.findViewById(R.id.first_row);
        // Each row loads on its own, so the test waits for all four counts together: 1 history
        // row, 6 wallpapers, 12 faces and 6 recommendations.
        until(() -> history.getAdapter().getItemCount() == 1 && wallpapers.getAdapter().getItemCount() == 6
                && faces.getAdapter().getItemCount() == 12 && recommended.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, activity.findViewById(R.id.history_empty_view).getVisibility());
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.second_row)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.fourth_row)).getAdapter().getItemCount());
        // This section's title stays hidden even though the other book rows are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.title_section4).getVisibility());
        TextView folder = activity.findViewById(R.id.diy_folder_path);
        assertEquals(images.getPath(), folder.getText().toString());
        assertEquals("(2.0KB)", text(activity, R.id.cache_size_text));

        // Lets the rows lay out, so view holders exist at the positions clicked below.
        idle();
        wallpapers.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent wallpaper = shadowOf(activity).getNextStartedActivity();
        assertEquals(BIzhiInfoActivity.class.getName(), wallpaper.getComponent().getClassName());
        // The wallpaper screen gets the clicked TemplateEntity under "INTENTKEY_VALUE"; its
        // imgTypeUrl is the detail page of the first wallpaper.
        assertEquals("http://sj.zol.com.cn/bizhi/detail_9111.html",
                ((TemplateEntity) wallpaper.getSerializableExtra("INTENTKEY_VALUE")).imgTypeUrl);
        // Position 1, not 0, is clicked, and the ArticleBlock it passes under IntentKeys.VALUE
        // must point to the second book.
        recommended.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("http://www.quanshu.net/book_102.html", ((ArticleBlock) shadowOf(activity)
                .getNextStartedActivity().getSerializableExtra(IntentKeys.VALUE)).jhtml);
        // Each assertStarts call pops one start from the queue, so the earlier starts must already
        // have been read.
        assertStarts(activity, R.id.more_mogtou, MgtouFaceActivity.class);
        assertStarts(activity, R.id.diy_folder_path, ImagePakageActivity.class);

        activity.findViewById(R.id.clear_cache_text).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(images, "face.png").exists());
        // After deletion the label is recomputed, giving "(0.0KB)".
        assertEquals("(0.0KB)", text(activity, R.id.cache_size_text));
    }

    @Test
    public void mushroomFacesLoadPageByPageAndOpenTheViewer() throws Exception {
        MgtouFaceActivity activity = Robolectric.buildActivity(MgtouFaceActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // The first page fills the grid with 12 faces.
        until(() -> grid.getAdapter().getItemCount() == 12);
        grid.scrollBy(0, 10_000);
        // Scrolling far past the end asks for the next page, which adds 6 for 18 in total.
        until(() -> grid.getAdapter().getItemCount() == 18);
        grid.scrollToPosition(0);
        // Scrolling back and idling gives position 1 a bound view holder to click.
        idle();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScaleImageActivity.class.getName(), viewer.getComponent().getClassName());
        // -1 is only the fallback for a missing extra, so a 1 here means the viewer was told the
        // face grid opened it.
        assertEquals(1, viewer.getIntExtra("from", -1));
    }

    @Test
    public void recommendationsFromAPageWithoutBooksKeepTheCachedOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String page = "http://www.quanshu.net/book/101/index.html";
        String cached = "{\"j_frecomed\":[{\"jtitle\":\"长河落日\"}],\"j_srecomed\":[{\"jtitle\":\"长河落日\"}]}";
        // The cached JSON is seeded under the page address before the task runs.
        CacheUtil.saveCache(App.getTempFilePath(app), cached, page);
        // get() blocks until the task finishes, so the cache is read only after any write the task
        // would make; a null second argument is accepted.
        new HomeRecommendTask(app, null).execute(page).get();
        // The cache must still hold exactly the seeded string, with no empty result written over
        // it.
        assertEquals(cached, CacheUtil.readCache(App.getTempFilePath(app), page));
    }

    /** The More tab as the app shows it, the tab home's third tab, with its book rows on. */
    static Activity moreTab() {
        // setup() first creates HomeActivity; the flag is saved only after that but before the tab
        // click, so it is in place when the tab is built.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PrefsUtil.getInstance(activity).saveFlag("AddView_TAG");
        activity.findViewById(R.id.more_tab).performClick();
        // Runs the tab's posted work before the caller starts looking up its views.
        idle();
        return activity;
    }

    /**
     * Clicks the view and checks the class of the next started activity. That start is removed
     * from the queue, so each later call sees only newer starts.
     */
    static void assertStarts(Activity activity, int viewId, Class<? extends Activity> screen) {
        activity.findViewById(viewId).performClick();
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The view must be a TextView, or the cast fails.
     */
    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }
}
