/*
 * Checks that the video screen plays the path from its "name" extra, pauses when the play/pause
 * button is clicked, relabels that button, and finishes on the home menu item. An int "nickname"
 * extra is passed in but never checked.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.VideoView;

import com.pridatra.npc.makeflv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    @Test
    public void playsThePathItWasGivenPausesAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("name", "/sdcard/Movies/rec_1.mp4").putExtra("nickname", 1);
        VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        VideoView video = activity.findViewById(R.id.videoView);
        // The shadow VideoView records the path the activity set, which must be exactly the "name"
        // extra.
        assertEquals("/sdcard/Movies/rec_1.mp4", shadowOf(video).getVideoPath());
        // Playback has started by the end of setup, without any click.
        assertTrue(video.isPlaying());

        Button button = activity.findViewById(R.id.play_pause);
        button.performClick();
        assertFalse(video.isPlaying());
        // Once paused, the button reads the "play" string resource.
        assertEquals(activity.getString(R.string.play), button.getText().toString());

        // The home menu item, the action bar's up button, finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
