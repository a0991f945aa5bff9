/*
 * Runs the music library screen with no server rule, so its requests to the library host fail. The
 * first test waits for the error toast and checks that it names the host. The second fills the
 * list from a cached first page, scrolls to the end, and checks that failed loads leave the page
 * counter at 0.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.util.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** No stand-in server: the music library's host refuses the connection. */
@RunWith(RobolectricTestRunner.class)
public class MusicListUnreachableTest {

    @Test
    public void aListThatCantBeFetchedShowsTheFailure() throws Exception {
        Robolectric.buildActivity(MusicResActivity.class).setup();
        // The failure arrives asynchronously as a toast, so the test polls for one before reading
        // its text.
        MainLooper.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("app.flvstudio.example"));
    }

    @Test
    public void aNextPageThatCantBeFetchedIsAskedForAgain() throws Exception {
        // The first page, kept from an earlier visit, fills the list.
        StringBuilder page = new StringBuilder("{\"J_return\":true,\"J_data\":[{\"name\":\"歌 1\"}");
        // Builds a page of 50 songs named 1 to 50, the same number as a full first page in
        // MusicResActivityTest.
        for (int i = 2; i <= 50; i++) page.append(",{\"name\":\"歌 ").append(i).append("\"}");
        // Cached under the library request address, so the screen can fill the list from it.
        CacheUtil.saveCache(App.getTempFilePath(RuntimeEnvironment.getApplication()), page + "]}",
                "http://app.flvstudio.example/OldCode/music_res/getAccMusicRes.php");
        MusicResActivity activity = Robolectric.buildActivity(MusicResActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Reaching the last item triggers a load-more request.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Page 0 and then the next page fail; the next load-more asks for page 1 again.
        MainLooper.until(() -> ShadowToast.shownToastCount() >= 2);
        // The private page field is read by reflection; it stays 0 after the failures.
        assertEquals(0, (int) ReflectionHelpers.getField(activity, "page"));
    }
}
