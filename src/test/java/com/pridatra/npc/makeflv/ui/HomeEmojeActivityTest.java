/*
 * One long test walks HomeEmojeActivity with the StandInServer class rule. It covers the four
 * category tabs, the first page with an ad row among its records, load-more on scrolling to the
 * end, a short category, a page rebuilt after detach and attach, and then search through
 * SreachEmojeActivity on to the maker. Records arrive asynchronously, so each step waits with
 * MainLooper.until, and the later counts build on the earlier ones.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.MediaRecord;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeEmojeActivityTest {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    @Test
    public void categoryPagesShowTheirRecordsLoadMoreAndSearchFindsARecord() throws Exception {
        HomeEmojeActivity activity = Robolectric.buildActivity(HomeEmojeActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayouts);
        assertEquals(4, tabs.getTabCount());
        assertEquals("热门", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_title)).getText());

        ViewPager pager = activity.findViewById(R.id.view_pager);
        RecyclerView first = pager.getChildAt(0).findViewById(R.id.recyclerView);
        // The cast gives access to the adapter's data list, which holds the ad row as well as the
        // records.
        BaseQuickAdapter<MediaRecord, ?> records = (BaseQuickAdapter<MediaRecord, ?>) first.getAdapter();
        MainLooper.until(() -> records.getData().size() > 0);
        // Twenty records and the ad row after the sixth.
        assertEquals(21, records.getData().size());
        assertEquals("热门表情1", records.getData().get(0).name);
        // Index 6 is the seventh item: the ad row that follows the six records at 0 to 5, marked
        // by item type 1.
        assertEquals(1, records.getData().get(6).getItemType());

        // Scrolling to the last item triggers load-more; 26 items afterwards are the 20 records
        // and the ad row plus five new records, the last of which, 热门表情25, sits at index 25.
        first.scrollToPosition(records.getItemCount() - 1);
        MainLooper.until(() -> records.getData().size() > 21);
        assertEquals(26, records.getData().size());
        assertEquals("热门表情25", records.getData().get(25).name);

        // The short category's page holds its two records and the ad row.
        pager.setCurrentItem(2);
        // The idle lets the pager create and attach the page at position 2 before its list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pets = pager.getChildAt(2).findViewById(R.id.recyclerView);
        MainLooper.until(() -> ((BaseQuickAdapter<?, ?>) pets.getAdapter()).getData().size() > 0);
        assertEquals(3, ((BaseQuickAdapter<?, ?>) pets.getAdapter()).getData().size());

        // A page whose view is made again (detached, then attached) starts over from page 0.
        Fragment hot = activity.pagerAdapter.getItem(0);
        // commitNow runs each transaction at once, so the detach drops the fragment's view and the
        // attach builds a new one with a new adapter before it is read.
        activity.getSupportFragmentManager().beginTransaction().detach(hot).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(hot).commitNow();
        BaseQuickAdapter<MediaRecord, ?> again = (BaseQuickAdapter<MediaRecord, ?>)
                ((RecyclerView) hot.getView().findViewById(R.id.recyclerView)).getAdapter();
        MainLooper.until(() -> again.getData().size() > 0);
        assertEquals("热门表情1", again.getData().get(0).name);

        // The search is triggered by calling onOptionsItemSelected with a RoboMenuItem, without
        // clicking through the toolbar menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sreach_button));
        Intent search = shadowOf(activity).getNextStartedActivity();
        SreachEmojeActivity sreach = Robolectric.buildActivity(SreachEmojeActivity.class, search).setup().get();
        ((EditText) sreach.findViewById(R.id.sreach_edit)).setText("猫");
        sreach.findViewById(R.id.sreach_go).performClick();
        RecyclerView found = sreach.findViewById(R.id.sreach_list);
        // Both the adapter's count and a bound child are awaited, because the first child view is
        // read right after.
        MainLooper.until(() -> found.getAdapter().getItemCount() > 0 && found.getChildCount() > 0);
        assertEquals("猫猫跳舞", ((TextView) found.getChildAt(0).findViewById(R.id.np_topic)).getText());

        found.getChildAt(0).findViewById(R.id.ll_root).performClick();
        Intent made = shadowOf(sreach).getNextStartedActivity();
        assertEquals(MadeEmojeActivity.class.getName(), made.getComponent().getClassName());
        // The maker gets the found record itself, checked by its id 26.
        assertEquals("26", ((MediaRecord) made.getSerializableExtra("INTENTKEY_VALUE")).id);
    }
}
