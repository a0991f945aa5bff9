/*
 * Checks the online video list: it loads the server's three videos, a refresh reloads the first
 * page in place instead of appending, and tapping a card plays that video's address. The
 * StandInServer class rule serves the list.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OnLineVideoActivityTest {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    @Test
    public void listsTheServersVideosRefreshesWithoutRepeatsAndPlaysACard() throws Exception {
        ActivityController<OnLineVideoActivity> controller = Robolectric.buildActivity(OnLineVideoActivity.class).setup();
        OnLineVideoActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.id_recyclerView);
        // The first page from the server holds 3 videos.
        MainLooper.until(() -> list.getAdapter().getItemCount() == 3);

        // A pull to refresh loads page 0 again: the list is replaced, not doubled.
        boolean[] changed = {false};
        // The flag is set when the adapter reports a full data change, which shows that the
        // refreshed page has been delivered.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        activity.onRefresh();
        MainLooper.until(() -> changed[0]);
        // Idling lets the list lay out its new children before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The count is still 3 after the refresh, so the page replaced the old items instead of
        // being added to them.
        assertEquals(3, list.getAdapter().getItemCount());

        View card = list.getChildAt(0);
        assertEquals("早安打卡", ((TextView) card.findViewById(R.id.title)).getText().toString());
        card.performClick();
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), played.getComponent().getClassName());
        // The player receives the video's address in the "name" extra.
        assertEquals("http://res.example/media/clip.mp4", played.getStringExtra("name"));
        // Runs the activity through to destroy so it finishes its lifecycle before the test ends.
        controller.pause().stop().destroy();
    }
}
