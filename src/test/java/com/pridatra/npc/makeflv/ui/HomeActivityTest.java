/*
 * Covers HomeActivity's three-tab home with the StandInServer class rule. The first test checks
 * the camera permission request at startup, that the made tab shows first, and that the tab
 * buttons swap the visible fragment and the selected icon, with the first fragment instance
 * reshown on return. The second checks that a tap in the face-pack strip moves the ViewPager and
 * that a page change moves the strip's highlight. The third pairs each maker button with its
 * target and checks that pictures returned from ImagePicker are forwarded to MadeVideoActivity as
 * paths.
 */
package com.pridatra.npc.makeflv.ui;

import static com.pridatra.npc.makeflv.ui.MainLooper.idle;
import static com.pridatra.npc.makeflv.ui.MoreTabTest.assertStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.ui.fragment.MadeFragment;
import com.pridatra.npc.makeflv.ui.fragment.MainFragment;
import com.pridatra.npc.makeflv.ui.fragment.MoreFragment;
import com.pridatra.npc.makeflv.ui.fragment.StaticResImageFragmen;
import com.pridatra.npc.makeflv.ui.multi_image_selector.bean.Image;
import com.pridatra.npc.makeflv.view.HorizontalListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The tab home: its three tabs, the face-pack tab strip and the makers' menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    @Test
    public void startsOnTheMakersMenuAsksForThePermissionsAndSwitchesItsThreeTabs() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // idle runs the startup work posted to the main looper, including the permission request,
        // before the shadow is asked for it.
        idle();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        // The first fragment is kept so the final step can check that returning to this tab
        // reshows the same instance rather than building a new one.
        Fragment made = shown(activity);
        assertTrue(made instanceof MadeFragment);
        assertTrue(activity.findViewById(R.id.iv_paihang).isSelected());

        activity.findViewById(R.id.home_tab).performClick();
        idle();
        assertTrue(shown(activity) instanceof MainFragment);
        assertTrue(activity.findViewById(R.id.iv_home).isSelected());
        assertFalse(activity.findViewById(R.id.iv_paihang).isSelected());
        activity.findViewById(R.id.more_tab).performClick();
        idle();
        assertTrue(shown(activity) instanceof MoreFragment);
        assertTrue(activity.findViewById(R.id.iv_mine).isSelected());
        activity.findViewById(R.id.made_tab).performClick();
        idle();
        assertSame(made, shown(activity));
    }

    @Test
    public void faceTabSelectsItsPageAndASwipeSelectsItsTab() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.home_tab).performClick();
        idle();
        // Both views are looked up inside the shown fragment's view, so they belong to the
        // MainFragment that the home tab just revealed.
        HorizontalListView tabs = shown(activity).getView().findViewById(R.id.lsv_recharge_type);
        ViewPager pager = shown(activity).getView().findViewById(R.id.container);
        // Four tabs are expected, and position 3, the last, must carry the title 蘑菇头.
        assertEquals(4, tabs.getAdapter().getItemCount());
        assertEquals("蘑菇头", ((TextView) tabs.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.title)).getText().toString());

        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        // Setting the page directly checks the reverse link: the strip follows the pager, which
        // shows as a background on the selected title and none on the others.
        pager.setCurrentItem(1);
        idle();
        assertNotNull(tabs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title).getBackground());
        assertNull(tabs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.title).getBackground());
    }

    @Test
    public void makersMenuOpensItsScreensAndMakesAVideoOfThePickedPictures() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // Each maker button id is paired with the class it is expected to start, checked through
        // MoreTabTest.assertStarts.
        assertStarts(activity, R.id.makeEmoje, MyVideoActivity.class);
        assertStarts(activity, R.id.takePhoto, EmojeCamreaActivity.class);
        assertStarts(activity, R.id.takeVideo, HomeEmojeActivity.class);
        assertStarts(activity, R.id.staticrecord, StaticResImageFragmen.class);
        assertStarts(activity, R.id.takePhotoEmoje, StaticEmojeCamreaActivity.class);
        assertStarts(activity, R.id.setting, SettingActivity.class);

        activity.findViewById(R.id.card1).performClick();
        // The picture card starts ImagePicker for a result, so its answer has to come back through
        // receiveResult rather than a plain start.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePicker.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image("/sdcard/DCIM/a.jpg"));
        picked.add(new Image("/sdcard/DCIM/b.jpg"));
        // The result carries Image parcelables under EXTRA_RESULT; the home must turn them into a
        // string list of their paths, in the same order, for the video screen.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_RESULT, picked));
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(MadeVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(List.of("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"),
                video.getStringArrayListExtra(ImagePicker.EXTRA_RESULT));
    }

    /** The tab fragment that is showing (Glide's headless fragments have no view). */
    private static Fragment shown(HomeActivity activity) {
        Fragment shown = null;
        // Fragments with no view are skipped so only tab fragments count, and the assertNull
        // inside fails the test as soon as a second visible one turns up.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden() && fragment.getView() != null) {
                assertNull("two tabs showing", shown);
                shown = fragment;
            }
        }
        // Null comes back when no tab is visible, which makes the callers' instanceof checks fail.
        return shown;
    }
}
