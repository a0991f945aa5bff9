/*
 * Drives PlayerService through its start commands. MSG 0 with a "url" and "isLoop" starts
 * playback, MSG 1 pauses it, and a null intent, as a sticky restart delivers, leaves it unchanged.
 * The service's private mediaPlayer field is read by reflection to check whether it is playing.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    @Test
    public void playsTheUrlLoopingWhenAskedAndPauses() {
        String url = "http://app.flvstudio.example/media/tone-a.mp3";
        // ShadowMediaPlayer needs media info registered for a data source before it can be
        // prepared; this one declares a length of 2000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // As the slideshow starts its music.
        Intent play = new Intent().putExtra("url", url).putExtra("MSG", 0).putExtra("isLoop", true);
        // startCommand passes flags 0 and startId 1 with the play intent.
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class, play).create().startCommand(0, 1);
        MediaPlayer player = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
        assertTrue(player.isPlaying());

        // Past the end of the two seconds it plays on; a sticky restart's null intent changes nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.get().onStartCommand(null, 0, 2);
        assertTrue(player.isPlaying());

        // startId 3 carries MSG 1, which pauses the same player instance.
        controller.withIntent(new Intent().putExtra("MSG", 1)).startCommand(0, 3);
        assertFalse(player.isPlaying());
    }
}
