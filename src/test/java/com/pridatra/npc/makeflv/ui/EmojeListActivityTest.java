/*
 * Opens EmojeListActivity against the StandInServer class rule. It checks that the online list
 * fills with the server's 20 records, newest first. It also checks that tapping a row's acti view
 * starts MadeEmojeActivity for a result, carrying that row's record.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.MediaRecord;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EmojeListActivityTest {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    @Test
    public void onlineListShowsTheServersRecordsAndOpensOne() throws Exception {
        EmojeListActivity activity = Robolectric.buildActivity(EmojeListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.emojeList);
        // Loading is asynchronous, so the test waits until rows are bound before reading the
        // adapter.
        MainLooper.until(() -> list.getChildCount() > 0);
        assertEquals(20, list.getAdapter().getItemCount());
        // Newest first.
        assertEquals("赏月", ((TextView) list.getChildAt(0).findViewById(R.id.np_topic)).getText());

        list.getChildAt(1).findViewById(R.id.acti).performClick();
        Intent made = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MadeEmojeActivity.class.getName(), made.getComponent().getClassName());
        // The second row's record travels as a serializable MediaRecord under "INTENTKEY_VALUE";
        // its id is "31".
        assertEquals("31", ((MediaRecord) made.getSerializableExtra("INTENTKEY_VALUE")).id);
    }
}
