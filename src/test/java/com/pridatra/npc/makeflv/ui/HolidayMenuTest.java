/*
 * Exercises the holiday entry point with the StandInServer class rule. A SpecialView placed in a
 * bare activity loads its icon; tapping it starts SpecialHoliDayActivity with the holiday as a
 * MediaRecord in INTENTKEY_MARK. That screen lists the holiday's records, and tapping one opens
 * MadeEmojeActivity with that record in INTENTKEY_VALUE. The second test builds its holiday record
 * by hand with only the name 春节 set, which is the name the first test reads off the icon's Intent.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.view.SpecialView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HolidayMenuTest {

    /**
     * A ClassRule wraps the whole class, so both tests share one server for their run.
     */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    @Test
    public void theMenuShowsTheFirstHolidayAndATapOpensItsScreen() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is created in code with a null AttributeSet and set as the whole content, so it
        // starts loading without any layout file around it.
        SpecialView menu = new SpecialView(home, null);
        home.setContentView(menu);
        ImageView icon = menu.findViewById(R.id.iconView);
        // Waiting for a BitmapDrawable, not just any drawable, skips anything set before the
        // holiday image arrives, so the click below happens only after the data is there.
        MainLooper.until(() -> icon.getDrawable() instanceof BitmapDrawable);

        icon.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SpecialHoliDayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("春节", ((MediaRecord) open.getSerializableExtra("INTENTKEY_MARK")).name);
    }

    @Test
    public void theHolidayScreenListsItsRecordsAndATapOpensTheMaker() throws Exception {
        MediaRecord holiday = new MediaRecord();
        holiday.name = "春节";
        SpecialHoliDayActivity screen = Robolectric.buildActivity(SpecialHoliDayActivity.class,
                new Intent().putExtra("INTENTKEY_MARK", holiday)).setup().get();
        RecyclerView list = screen.findViewById(R.id.emojeList);
        // Exactly two rows are awaited, so index 1 below is the second record of the list.
        MainLooper.until(() -> list.getChildCount() == 2);
        assertEquals("拜年啦", ((TextView) list.getChildAt(0).findViewById(R.id.np_topic)).getText().toString());

        list.getChildAt(1).findViewById(R.id.ll_root).performClick();
        Intent maker = shadowOf(screen).getNextStartedActivity();
        assertEquals(MadeEmojeActivity.class.getName(), maker.getComponent().getClassName());
        // The maker receives the tapped row's whole record, identified here by its id.
        assertEquals("31", ((MediaRecord) maker.getSerializableExtra("INTENTKEY_VALUE")).id);
    }
}
