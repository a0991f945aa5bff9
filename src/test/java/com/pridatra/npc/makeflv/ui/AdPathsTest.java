/*
 * Checks the ad paths that depend on the "AddView_TAG" flag in the "makeflv" preferences. Without
 * the flag, the chapter screen's ad container stays empty. With it, the container holds a
 * UnifiedBannerView, a native slot that has no ad falls back to a banner, and the template grid
 * places ad rows among its templates. chapterScreen opens ContentActivity on one chapter and
 * returns it once its text has loaded.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.ui.fragment.StaticResImageFragmen;
import com.pridatra.npc.makeflv.util.NativeAdManager;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdPathsTest {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    /**
     * Passes an ArticleBlock with a title and a page address under "INTENTKEY_VALUE", then waits
     * until the content view has text, so the screen is fully set up before the ad checks.
     */
    private static ContentActivity chapterScreen() throws InterruptedException {
        ArticleBlock chapter = new ArticleBlock();
        chapter.jtitle = "第一章 渡口";
        chapter.jhtml = "http://www.quanshu.net/book/101/1.html";
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class,
                new Intent().putExtra("INTENTKEY_VALUE", chapter)).setup().get();
        TextView content = activity.findViewById(R.id.content);
        MainLooper.until(() -> content.getText().length() > 0);
        return activity;
    }

    @Test
    public void withoutAddViewTagNoAdIsAsked() throws Exception {
        assertEquals(0, ((ViewGroup) chapterScreen().findViewById(R.id.ad_view)).getChildCount());
    }

    @Test
    public void withAddViewTagTheNoAdPathsLeaveTheScreenWhole() throws Exception {
        // commit writes the flag synchronously, so it is already stored when the activity reads it
        // during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("makeflv", 0).edit().putBoolean("AddView_TAG", true).commit();
        ContentActivity activity = chapterScreen();
        ViewGroup banner = activity.findViewById(R.id.ad_view);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof UnifiedBannerView);

        // A native ad slot with no ad to give falls back to the banner.
        LinearLayout slot = new LinearLayout(activity);
        // The slot is a fresh layout that is not attached to the screen. The manager is expected
        // to add exactly one child to it, and the wait stops once that child exists.
        new NativeAdManager().showAd(activity, slot, "native");
        MainLooper.until(() -> slot.getChildCount() == 1);
        assertTrue(slot.getChildAt(0) instanceof UnifiedBannerView);
    }

    @Test
    public void withAddViewTagTheTemplateGridHoldsTwoAdRows() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("makeflv", 0).edit().putBoolean("AddView_TAG", true).commit();
        StaticResImageFragmen grid = Robolectric.buildActivity(StaticResImageFragmen.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        // The stand-in's 21 templates and the two ad rows, at 6 and 20.
        MainLooper.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 23);
        List<Integer> adRows = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            // View type 1 marks an ad row. Scanning all 23 positions collects the ad positions,
            // which are expected to be 6 and 20.
            if (list.getAdapter().getItemViewType(i) == 1) adRows.add(i);
        }
        assertEquals(List.of(6, 20), adRows);
    }
}
