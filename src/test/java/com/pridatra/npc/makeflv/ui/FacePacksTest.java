/*
 * Hosts each face-pack fragment or activity against the server rule. It drives paging through the
 * helpers: data reads the BaseQuickAdapter's own list, row scrolls a position into view,
 * showLastRow triggers load-more, and settle waits for a refresh spinner to stop. The counts the
 * tests expect follow the server's pages. A page holds 10 faces and the last page adds 2, giving
 * 12; article pages hold 5, a face set 11 and an emoji table 9. Refreshes are checked to reset to
 * one page rather than append to it.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.model.ImageGroup;
import com.pridatra.npc.makeflv.model.ImagePathItem;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.ui.fragment.HotEmojeOneFragment;
import com.pridatra.npc.makeflv.ui.fragment.MoguTouFacepackFragment;
import com.pridatra.npc.makeflv.ui.fragment.NewEmojeFragment;
import com.pridatra.npc.makeflv.ui.fragment.WCHotFragment;
import com.pridatra.npc.makeflv.ui.fragment.WchatFaceFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;

import standin.StandInServer;

/** The face-pack lists, the face set and the emoji table against the stand-in's pages. */
@RunWith(RobolectricTestRunner.class)
public class FacePacksTest {

    /**
     * A class rule, so one server runs around all the tests in the class.
     */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    @Test
    public void wxchaListsShowPageOneLoadPageTwoAndRefreshWithoutRepeatingAndOpenAFaceSet() throws Exception {
        Fragment[] fragments = {WCHotFragment.newInstance(), WchatFaceFragment.newInstance(), MoguTouFacepackFragment.newInstance()};
        String[] firstTitles = {"搞笑动图", "斗图必备", "蘑菇头打招呼"};
        // After the loop this holds the third fragment's host, which is the activity that receives
        // the face-set start below.
        Activity host = null;
        for (int i = 0; i < fragments.length; i++) {
            host = host(fragments[i]);
            RecyclerView list = list(fragments[i].getView());
            List<TemplateEntity> faces = data(list);
            MainLooper.until(() -> faces.size() == 10);
            assertEquals(firstTitles[i], text(list, 0, R.id.title));

            // Each poll scrolls to the end and counts again; page 2's two faces make 10 + 2 = 12.
            MainLooper.until(() -> showLastRow(list) == 12);

            // The returned row is unused; the call only scrolls to the top before the refresh.
            row(list, 0);
            ((SwipeRefreshLayout.OnRefreshListener) fragments[i]).onRefresh();
            // A refresh must bring back exactly one page (10), not 12 + 10.
            MainLooper.until(() -> data(list).size() == 10);
            HashSet<String> pages = new HashSet<>();
            for (TemplateEntity face : FacePacksTest.<TemplateEntity>data(list)) pages.add(face.imgTypeUrl);
            // Ten distinct imgTypeUrl values in ten rows means no face set repeats after the
            // refresh.
            assertEquals(10, pages.size());
        }

        RecyclerView list = list(fragments[2].getView());
        row(list, 1).findViewById(R.id.card).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WeChatFaceInfoactivity.class.getName(), started.getComponent().getClassName());
        TemplateEntity set = (TemplateEntity) started.getSerializableExtra("INTENTKEY_VALUE");
        assertEquals("http://www.wxcha.com/biaoqing/22011.html", set.imgTypeUrl);
    }

    @Test
    public void aFaceSetShowsItsFacesAndATapOpensThemAtTheTappedOne() throws Exception {
        // The face set is built by hand and given as the "INTENTKEY_VALUE" extra, as the list
        // screens pass it.
        TemplateEntity set = new TemplateEntity();
        set.imgType = "熊猫头";
        set.imgTypeUrl = "http://www.wxcha.com/biaoqing/24102.html";
        Activity activity = Robolectric.buildActivity(WeChatFaceInfoactivity.class,
                new Intent().putExtra("INTENTKEY_VALUE", set)).setup().get();
        RecyclerView list = activity.findViewById(R.id.facelist);
        MainLooper.until(() -> data(list).size() == 11);
        // Rows in a face set hide the title view.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.title).getVisibility());

        row(list, 4).findViewById(R.id.card).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScaleImageActivity.class.getName(), started.getComponent().getClassName());
        // "from" is the tapped position, and "name" carries the whole list of 11 faces, so the
        // viewer gets every face plus the index to start at.
        assertEquals(4, started.getIntExtra("from", -1));
        List<ImagePathItem> images = (List<ImagePathItem>) started.getSerializableExtra("name");
        assertEquals(11, images.size());
        assertEquals("http://www.wxcha.com/media/face.png", images.get(4).path);
    }

    @Test
    public void jiuwaAlbumsShowPageOneCacheItLoadPageTwoAndOpenAFace() throws Exception {
        HotEmojeOneFragment fragment = HotEmojeOneFragment.newInstance();
        host(fragment);
        RecyclerView list = list(fragment.getView());
        MainLooper.until(() -> data(list).size() == 10);
        MainLooper.until(() -> showLastRow(list) == 12);
        // Back at the top, where a refresh starts, before refreshing.
        row(list, 0);
        fragment.onRefresh();
        MainLooper.until(() -> data(list).size() == 10);

        // A new page shows the cached first page before the site answers.
        HotEmojeOneFragment again = HotEmojeOneFragment.newInstance();
        host(again);
        RecyclerView cached = list(again.getView());
        // Read without waiting, right after hosting, so the cached page is already in the adapter
        // when the view is created.
        assertEquals("上班摸鱼表情包", ((ImageGroup) data(cached).get(0)).title);
        // Scrolled to its end while page 1 loads, the cached page then gives way to page 1, and
        // load-more brings page 2.
        showLastRow(cached);
        settle(cached);
        // Still 10 after settling, so page 1 replaced the cached page instead of being appended to
        // it.
        assertEquals(10, data(cached).size());
        MainLooper.until(() -> showLastRow(cached) == 12);

        Activity activity = Robolectric.setupActivity(FacePackResActivity.class);
        RecyclerView albums = activity.findViewById(R.id.facelist);
        MainLooper.until(() -> data(albums).size() == 10);
        ((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
        settle(albums);
        assertEquals(10, data(albums).size());
        assertEquals("猫咪的日常", text(albums, 1, R.id.title));

        // Each album row holds a GridView of its faces. Tapping the first picture_btn opens the
        // viewer with only that album's 2 images.
        GridView grid = row(albums, 1).findViewById(R.id.gridview);
        grid.getChildAt(0).findViewById(R.id.picture_btn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScaleImageActivity.class.getName(), started.getComponent().getClassName());
        List<ImagePathItem> images = (List<ImagePathItem>) started.getSerializableExtra("name");
        assertEquals("https://www.jiuwa.net/media/photo.jpg", images.get(0).path);
        assertEquals(2, images.size());
    }

    @Test
    public void doutulaArticlesShowTitlesAndImagesRefreshWithoutRepeatingAndOpenAFace() throws Exception {
        NewEmojeFragment fragment = NewEmojeFragment.newInstance();
        Activity host = host(fragment);
        RecyclerView list = list(fragment.getView());
        // Article pages hold 5 entries, so 5 marks page 1 as loaded.
        MainLooper.until(() -> data(list).size() == 5);
        fragment.onRefresh();
        settle(list);
        assertEquals(5, data(list).size());
        ImageGroup first = (ImageGroup) data(list).get(0);
        assertEquals("今日份斗图", first.title);
        assertEquals("2024-05-03", first.time);
        // The first article carries its title, its time and 4 images.
        assertEquals(4, first.imageList.size());

        // Here gridview is a RecyclerView inside the article row. The second article shows 3
        // images, and tapping the third opens the viewer with that article's faces at index 2.
        RecyclerView images = row(list, 1).findViewById(R.id.gridview);
        assertEquals(3, images.getChildCount());
        images.getChildAt(2).findViewById(R.id.image_card).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ScaleImageActivity.class.getName(), started.getComponent().getClassName());
        List<ImagePathItem> faces = (List<ImagePathItem>) started.getSerializableExtra("name");
        assertEquals("https://www.doutula.com/media/face.gif", faces.get(2).path);

        Activity activity = Robolectric.setupActivity(NewFacePackActivity.class);
        RecyclerView packs = activity.findViewById(R.id.packlist);
        // The pack activity follows the same 5-per-page flow and refresh rule as the fragment.
        MainLooper.until(() -> data(packs).size() == 5);
        ((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
        settle(packs);
        assertEquals(5, data(packs).size());
        assertEquals("打工人表情", text(packs, 1, R.id.title));
    }

    @Test
    public void anEmojiTableShowsItsFirstPageAndRefreshesWithoutRepeating() throws Exception {
        // The table's title and page address go in through an ArticleBlock under
        // "INTENTKEY_VALUE".
        ArticleBlock table = new ArticleBlock();
        table.jtitle = "斗图表情";
        table.jhtml = "http://www.wxcha.com/table/doutu.html";
        EmojeTableInfoActivity activity = Robolectric.buildActivity(EmojeTableInfoActivity.class,
                new Intent().putExtra("INTENTKEY_VALUE", table)).setup().get();
        RecyclerView list = activity.findViewById(R.id.facelist);
        MainLooper.until(() -> data(list).size() == 9);
        assertEquals("好的", text(list, 0, R.id.title));
        // After page 1 is parsed, nextUrl points to the table's second page.
        assertEquals("http://www.wxcha.com/table/doutu-2.html", activity.nextUrl);

        activity.onRefresh();
        settle(list);
        assertEquals(9, data(list).size());
    }

    @Test
    public void aRefreshWithoutNetworkShowsTheNoNetworkMessage() throws Exception {
        WchatFaceFragment fragment = WchatFaceFragment.newInstance();
        Activity host = host(fragment);
        MainLooper.until(() -> data(list(fragment.getView())).size() == 10);
        // Removing the active network makes the refresh take its no-network path.
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fragment.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // The search runs over the whole window's views, so the check_net text must be showing in
        // a view of this activity.
        assertNotNull(find(host.getWindow().getDecorView(), host.getString(R.string.check_net)));
    }

    @Test
    public void withAddViewTagAShortLastPageStillLoads() throws Exception {
        // commit writes synchronously, so the fragments hosted afterwards already see AddView_TAG
        // as true.
        RuntimeEnvironment.getApplication().getSharedPreferences("makeflv", 0).edit().putBoolean("AddView_TAG", true).commit();
        for (Fragment fragment : new Fragment[]{WCHotFragment.newInstance(), WchatFaceFragment.newInstance()}) {
            host(fragment);
            RecyclerView list = list(fragment.getView());
            // With the tag set, page 1 is 10 faces plus one ad row, which makes 11.
            MainLooper.until(() -> data(list).size() == 11);
            // The last page's two faces, too few for an ad row, follow page 1 and its ad.
            MainLooper.until(() -> showLastRow(list) == 13);
        }
    }

    /**
     * A bare AppCompatActivity as host; commitNow attaches the fragment before returning, so
     * getView() is already non-null for the caller.
     */
    private static Activity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static <T> List<T> data(RecyclerView list) {
        // Unchecked cast, which works only for a BaseQuickAdapter. It returns the adapter's live
        // list, so later reads see loads and refreshes.
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /** Lets the main looper run until the list's spinner, on while page 1 loads, is off again. */
    private static void settle(RecyclerView list) throws InterruptedException {
        // Runs queued main-thread work first, then waits for the spinner. The list's parent must
        // be the SwipeRefreshLayout, or the cast throws.
        shadowOf(Looper.getMainLooper()).idle();
        MainLooper.until(() -> !((SwipeRefreshLayout) list.getParent()).isRefreshing());
    }

    /** Scrolls to the list's last row, as a user does to load more; gives the number of items. */
    private static int showLastRow(RecyclerView list) {
        // The item count can include rows beyond the data, such as ad rows, so the return is the
        // data size rather than this count.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return data(list).size();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The row at position, scrolled into view (the top, where a pull refreshes, for 0). */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition is null until the row is laid out; the idle above lets
        // the scroll lay it out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView list(View view) {
        // Returns null when no RecyclerView is found, which would fail later callers.
        return (RecyclerView) find(view, null);
    }

    /** The first view under root showing text, or with text null the first RecyclerView. */
    private static View find(View root, String text) {
        // Checks depth first, the root before its children. contentEquals compares the text's
        // characters, so a TextView holding styled text still matches.
        if (text == null ? root instanceof RecyclerView
                : root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
