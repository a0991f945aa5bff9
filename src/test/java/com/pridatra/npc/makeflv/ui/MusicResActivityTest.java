/*
 * Runs the music pick flow with the server rule up. The first test covers the library list: two
 * pages, a preview that starts PlayerService, and a row click that returns the song and finishes
 * the screen. The second seeds FakeMediaStore, opens the phone list from the library screen, and
 * checks that only the music entry is listed. It then checks that the library screen passes the
 * phone pick back as its own result.
 */
package com.pridatra.npc.makeflv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.adapter.MusicAdapter;
import com.pridatra.npc.makeflv.adapter.SdcardMusicAdapter;
import com.pridatra.npc.makeflv.db.MediaRecord;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MusicResActivityTest {

    /**
     * Shared by both tests as a class rule.
     */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();

    @Test
    public void showsTheServersSongsLoadsTheNextPagePreviewsAndReturnsAPick() throws Exception {
        MusicResActivity activity = Robolectric.buildActivity(MusicResActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        MusicAdapter adapter = (MusicAdapter) list.getAdapter();
        // The first page gives 50 songs.
        MainLooper.until(() -> adapter.getData().size() == 50);
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Scrolling to the end loads a second page of 5, giving 55, so index 54 is the last song.
        MainLooper.until(() -> adapter.getData().size() == 55);
        assertEquals("明亮小调 55", adapter.getData().get(54).name);

        list.scrollToPosition(0);
        // Scrolling back and idling gives position 1 a bound view holder.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.play_music).performClick();
        // The preview is started as a service; the shadow application records it, and its "url"
        // extra is the song to play.
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), preview.getComponent().getClassName());
        assertEquals("http://app.flvstudio.example/media/tone-a.mp3", preview.getStringExtra("url"));

        row.performClick();
        // A row click returns result code 1 with the chosen MediaRecord under "name", the same
        // code MadeVideoActivityTest passes back.
        assertEquals(1, shadowOf(activity).getResultCode());
        MediaRecord picked = (MediaRecord) shadowOf(activity).getResultIntent().getSerializableExtra("name");
        assertEquals("轻快小调 1", picked.name);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePhonesSongsLeaveOutOtherAudioAndTheirPickIsPassedOn() throws Exception {
        FakeMediaStore.install();
        // The entry registered with 1 is expected in the list, while the one with 0 below is
        // expected to be left out.
        FakeMediaStore.addAudio("Singer-Song.mp3", "/sdcard/Music/Singer-Song.mp3", 1, 180000);
        FakeMediaStore.addAudio("Ringtone.ogg", "/sdcard/Ringtones/Ringtone.ogg", 0, 180000);
        MusicResActivity music = Robolectric.buildActivity(MusicResActivity.class).setup().get();
        RecyclerView list = music.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // The backGroundMusic view on row 0 opens the phone list for a result.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.backGroundMusic).performClick();
        ShadowActivity.IntentForResult started = shadowOf(music).getNextStartedActivityForResult();

        // Built with the intent the library screen started, so it gets any extras that screen
        // passed.
        SdcardMusicActivity phone = Robolectric.buildActivity(SdcardMusicActivity.class, started.intent).setup().get();
        RecyclerView songs = phone.findViewById(R.id.musiclist);
        SdcardMusicAdapter adapter = (SdcardMusicAdapter) songs.getAdapter();
        assertEquals(1, adapter.getData().size());
        // The shown name is "Song.mp3", the part of "Singer-Song.mp3" after the hyphen.
        assertEquals("Song.mp3", adapter.getData().get(0).song);
        songs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, shadowOf(phone).getResultCode());

        // The library screen takes the phone list's result, returns it as its own, and finishes;
        // the path must arrive unchanged.
        shadowOf(music).receiveResult(started.intent, 1, shadowOf(phone).getResultIntent());
        MediaRecord picked = (MediaRecord) shadowOf(music).getResultIntent().getSerializableExtra("name");
        assertEquals("/sdcard/Music/Singer-Song.mp3", picked.musicpath);
        assertTrue(music.isFinishing());
    }
}
