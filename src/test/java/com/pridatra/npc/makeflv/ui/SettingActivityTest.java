/*
 * Checks that the settings screen writes its choices to the shared preferences store, and that a
 * fresh screen reads them back. The test turns the MP4 switch on and picks video mode 2, then
 * checks the stored flags. It measures a camera view at 720 px wide, turns the switch off again
 * and builds a second screen to see which state was restored.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.view.TempMulCameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The makers' settings, as the makers then read them. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void switchesAndTheVideoFrameAreStoredForTheMakers() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch mp4 = settings.findViewById(R.id.switch_mp4_face);
        // This first click turns the switch on, so "mp4_face" reads true. The second click further
        // down turns it off again before the second screen is built.
        mp4.performClick();
        settings.findViewById(R.id.video_mode_2).performClick();
        assertTrue(PrefsUtil.getInstance(settings).getBoolean("mp4_face"));
        assertFalse(PrefsUtil.getInstance(settings).getBoolean("flag_face"));

        TempMulCameraView camera = new TempMulCameraView(settings, null);
        // The width is exact and the height is left unspecified, so the view picks its own height.
        camera.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 1274 px is the height expected at a 720 px width once video mode 2 has been stored.
        assertEquals(1274, camera.getMeasuredHeight());

        mp4.performClick();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The new screen shows the switch unchecked, as the second click left it, while the radio
        // choice made earlier is still selected.
        assertFalse(((Switch) again.findViewById(R.id.switch_mp4_face)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.video_mode_2)).isChecked());
    }
}
