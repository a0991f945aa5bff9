package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** No stand-in server: the music library's host refuses the connection. */
@RunWith(RobolectricTestRunner.class)
public class MusicListUnreachableTest {

    @Test
    public void aListThatCantBeFetchedShowsTheFailure() throws Exception {
        MusicResActivity activity = Robolectric.buildActivity(MusicResActivity.class).setup().get();
        MainLooper.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("app.flvstudio.example"));
    }
}
