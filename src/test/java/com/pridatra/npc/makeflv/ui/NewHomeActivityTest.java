/*
 * Tests the launcher screen's first-run consent flow and what the home shows once consent is
 * given. launch() starts NewHomeActivity from the package's launch intent, and agreed() reads the
 * consent flag "loade1", which becomes 1 when the consent dialog's agree button is tapped. Tests
 * that skip the dialog store 1 before launching. The consent test relaunches to show that a stored
 * flag brings up no second dialog. pick() runs ImagePicker as a separate activity and hands its
 * result back to the home with receiveResult. The StandInServer class rule serves the network
 * pages for every test in the class.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.clientservce.MainService;
import com.pridatra.npc.makeflv.dialog.PrivacyDialog;
import com.pridatra.npc.makeflv.ui.fragment.StaticResImageFragmen;
import com.pridatra.npc.makeflv.util.IntentKeys;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.view.SpecialView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewHomeActivityTest {

    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    /** The launcher started as a tap on the app icon starts it. */
    private static NewHomeActivity launch() {
        Intent icon = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume, so the consent dialog or
        // the home content is already showing when this returns.
        return Robolectric.buildActivity(NewHomeActivity.class, icon).setup().get();
    }

    private static int agreed() {
        // The decline test expects 0 here, so an unwritten key reads as 0.
        return PrefsUtil.getInstance(RuntimeEnvironment.getApplication()).getInt("loade1");
    }

    @Test
    public void firstRunAsksConsentAndAgreeingShowsTheHomeFromThenOn() throws Exception {
        NewHomeActivity home = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Without a stored flag, the first launch shows a PrivacyDialog before anything else.
        assertTrue(consent instanceof PrivacyDialog && consent.isShowing());
        consent.findViewById(R.id.tv_rule_1).performClick();
        // Each rule link starts a web screen with the page address in "value_path".
        // getNextStartedActivity removes the intent it returns, so the next call sees the second
        // link's screen.
        assertEquals("http://host.example/web/privacy_policy.html",
                shadowOf(home).getNextStartedActivity().getStringExtra("value_path"));
        consent.findViewById(R.id.tv_rule_2).performClick();
        Intent rules = shadowOf(home).getNextStartedActivity();
        assertEquals(LibWebActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("http://host.example/web/biaoqingmp4_build_rule.html", rules.getStringExtra("value_path"));

        // Agreeing does four things in one tap: it dismisses the dialog, stores 1, requests
        // permissions including CAMERA, and starts MainService.
        consent.findViewById(R.id.sure).performClick();
        assertFalse(consent.isShowing());
        assertFalse(home.isFinishing());
        assertEquals(1, agreed());
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        assertEquals(MainService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

        TabLayout shortcuts = home.findViewById(R.id.tablayout_top);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < shortcuts.getTabCount(); i++) {
            names.add(((TextView) shortcuts.getTabAt(i).getCustomView().findViewById(R.id.name_item)).getText().toString());
        }
        // Tab indexes follow this order; eachShortcutOpensItsScreen and pick() depend on it, with
        // index 4 being "Photo video".
        assertEquals(List.of("Stickers", "Emoji", "Photo emoji", "Animated camera", "Photo video", "My videos", "About"), names);
        TabLayout pages = home.findViewById(R.id.my_tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pages.getTabCount(); i++) {
            titles.add(pages.getTabAt(i).getText().toString());
        }
        assertEquals(List.of("Feed", "Hot faces", "WeChat faces", "Face packs"), titles);
        ViewPager banner = home.findViewById(R.id.vp1);
        // The banner has a single page, and its indicator row under R.id.ll has one child to
        // match.
        assertEquals(1, banner.getAdapter().getCount());
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.ll)).getChildCount());
        assertTrue(home.findViewById(R.id.iconView).getParent() instanceof SpecialView);
        // The feed page (type -1) shows the stand-in's posts, most liked first.
        ViewPager feed = home.findViewById(R.id.viewpager);
        // Feed posts arrive from the server after setup, so the test waits until the first
        // nickname view exists.
        MainLooper.until(() -> feed.findViewById(R.id.nickname) != null);
        assertEquals("阿布", ((TextView) feed.findViewById(R.id.nickname)).getText().toString());

        // With the flag now stored, the latest dialog is still the old consent dialog, so no new
        // one was shown, yet MainService is started again.
        NewHomeActivity again = launch();
        assertSame(consent, ShadowDialog.getLatestDialog());
        assertEquals(MainService.class.getName(), shadowOf(again).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void decliningClosesTheAppWithoutStoringOrAsking() {
        NewHomeActivity home = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(home.isFinishing());
        assertEquals(0, agreed());
        assertNull(shadowOf(home).getLastRequestedPermission());
        assertNull(shadowOf(home).getNextStartedService());
    }

    @Test
    public void eachShortcutOpensItsScreen() {
        // Storing 1 before launching skips the consent dialog, so the shortcuts respond at once.
        PrefsUtil.getInstance(RuntimeEnvironment.getApplication()).putInt("loade1", 1);
        NewHomeActivity home = launch();
        TabLayout shortcuts = home.findViewById(R.id.tablayout_top);
        // Entries line up with tab indexes 0 to 6.
        Class<?>[] screens = {StaticResImageFragmen.class, HomeEmojeActivity.class, StaticEmojeCamreaActivity.class,
                EmojeCamreaActivity.class, ImagePicker.class, MyVideoActivity.class, AboutUsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Each click starts exactly one activity, and reading it removes it from the queue
            // before the next tab is tried.
            shortcuts.getTabAt(i).getCustomView().performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void theSlideshowTakesThreePicturesWithoutMusicToTheTemplateAndRefusesTwo() throws Exception {
        PrefsUtil.getInstance(RuntimeEnvironment.getApplication()).putInt("loade1", 1);
        // Seeds three pictures, which the expected paths show as p1 to p3 under /sdcard/DCIM.
        FakeMediaStore.installWithPictures(3);
        NewHomeActivity home = launch();

        pick(home, 2);
        // Two pictures are too few: the screen shows the it_key_1 toast and starts nothing.
        assertEquals(home.getString(R.string.it_key_1), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        pick(home, 3);
        // With three pictures the screen first asks about music; the positive button goes on
        // without any, which is why INTENTKEY_VALUE_J is empty below.
        AlertDialog music = (AlertDialog) ShadowDialog.getLatestDialog();
        music.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity start is posted, so the looper must run before the intent can be read.
        MainLooper.idle();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(TempCameraVideoActivity.class.getName(), video.getComponent().getClassName());
        // Grid positions 1 to 3 are picked, and the paths arrive newest first: p3, p2, p1.
        assertEquals(List.of("/sdcard/DCIM/p3.jpg", "/sdcard/DCIM/p2.jpg", "/sdcard/DCIM/p1.jpg"),
                video.getStringArrayListExtra("INTENTKEY_VALUE"));
        assertEquals(List.of("picture1", "picture2", "picture3"), video.getStringArrayListExtra("value"));
        // For this three-picture run the output directory is "temp_3".
        assertEquals("temp_3", video.getStringExtra(IntentKeys.OUTPUT_DIR));
        assertEquals("", video.getStringExtra("INTENTKEY_VALUE_J"));
    }

    /** Taps the slideshow shortcut, picks the newest count pictures and hands the picker's answer back. */
    private static void pick(NewHomeActivity home, int count) {
        ((TabLayout) home.findViewById(R.id.tablayout_top)).getTabAt(4).getCustomView().performClick();
        // The shortcut starts the picker for a result; its intent is reused both to build the
        // picker and to deliver the result.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        // The same start is also recorded as a plain started activity; draining it here keeps
        // later getNextStartedActivity calls, such as the null check in the slideshow test, from
        // seeing it.
        shadowOf(home).getNextStartedActivity();
        ImagePicker picker = Robolectric.buildActivity(ImagePicker.class, started).setup().get();
        // The picker fills its grid after setup, so the looper runs before items are clicked.
        MainLooper.idle();
        GridView grid = picker.findViewById(R.id.grid);
        // Positions start at 1, so position 0 is never picked; count 2 selects positions 1 and 2.
        for (int position = 1; position <= count; position++) {
            grid.performItemClick(null, position, position);
        }
        // Menu.FIRST is the picker's confirm item, which sets the result code and intent read on
        // the next line.
        shadowOf(picker).clickMenuItem(Menu.FIRST);
        // The home receives the picker's result as its activity result, which is what triggers the
        // toast or the music dialog.
        shadowOf(home).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
