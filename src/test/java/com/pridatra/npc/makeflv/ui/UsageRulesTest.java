/*
 * Checks the first-run usage-rules flow. The main screen starts the rules page and shows a consent
 * dialog until the rules are accepted, and accepting stores 1 under "ruel_flag_key". The second
 * test opens the dialog-style rules page with its own URL and checks that closing it leaves the
 * flag at 0. The static listener fields on both page classes are replaced by lambdas that record
 * the clicked view, which shows the page calls them.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UsageRulesTest {

    @Test
    public void mainShowsTheRulesPageAndConsentUntilTheRulesAreAccepted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rules intent is taken before the dialog's link is clicked, so the rules page can be
        // built from it later.
        Intent rules = shadowOf(main).getNextStartedActivity();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("Welcome to Make Emoji", ((TextView) consent.findViewById(R.id.apkName)).getText().toString());
        // The second rule link opens LibWebActivity, a separate screen from the rules page that
        // was started at launch.
        consent.findViewById(R.id.tv_rule_2).performClick();
        assertEquals(LibWebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        PrivateLibWebActivity page = Robolectric.buildActivity(PrivateLibWebActivity.class, rules).setup().get();
        assertEquals("http://rules.example/web/app_use_rule.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // A one-element array lets the lambda store the clicked view, since a captured local must
        // be effectively final.
        View[] agreed = new View[1];
        PrivateLibWebActivity.agreeClickListener = v -> agreed[0] = v;
        page.findViewById(R.id.b_ok).performClick();
        assertTrue(page.isFinishing());
        assertEquals(page.findViewById(R.id.b_ok), agreed[0]);
        assertEquals(1, PrefsUtil.getInstance(page).getInt("ruel_flag_key"));

        // With the flag stored as 1, a new main screen starts no activity at all.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void closingTheRulesStoresNothing() {
        PrivateLibDialogActivity page = Robolectric.buildActivity(PrivateLibDialogActivity.class,
                new Intent().putExtra("ruel_path_key", "http://rules.example/web/other.html")).setup().get();
        assertEquals("http://rules.example/web/other.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        View[] closed = new View[1];
        PrivateLibDialogActivity.closeClickListener = v -> closed[0] = v;
        page.findViewById(R.id.b_close).performClick();
        assertTrue(page.isFinishing());
        assertEquals(page.findViewById(R.id.b_close), closed[0]);
        // getInt reads 0 here, so closing wrote no acceptance.
        assertEquals(0, PrefsUtil.getInstance(page).getInt("ruel_flag_key"));
    }
}
