/*
 * Provides the overlay that NpcVideoPlayer.setController puts on a player, which also calls
 * setPlayer. It inflates its layout into itself and redraws on every onStateChanged from the
 * player. A tap on the play view becomes the player call that fits the player's current state.
 */
package com.pridatra.npc.makeflv.videoUitl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.npc.makeflv.R;

import java.util.Locale;

/**
 * The player's controls: the cover and title until the video plays, its length, and one button
 * that starts, pauses and plays on.
 */
public class TxVideoPlayerController extends FrameLayout implements View.OnClickListener {

    private final ImageView cover;
    private final TextView title;
    private final TextView length;
    private final TextView play;
    private NpcVideoPlayer player;

    public TxVideoPlayerController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tx_video_player_controller, this, true);
        cover = findViewById(R.id.cover);
        title = findViewById(R.id.title);
        length = findViewById(R.id.length);
        play = findViewById(R.id.play);
        play.setOnClickListener(this);
    }

    /**
     * The player is set only through NpcVideoPlayer.setController; until then a tap does nothing.
     */
    void setPlayer(NpcVideoPlayer player) {
        this.player = player;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** The length in milliseconds, shown as minutes and seconds. */
    public void setLenght(long millis) {
        // Integer division drops the partial second: 125999 ms becomes 125 s, shown as "02:05".
        // Minutes are not capped, so 3600000 ms shows "60:00".
        long seconds = millis / 1000;
        length.setText(String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public ImageView coverImageView() {
        return cover;
    }

    void onStateChanged(int state) {
        // ERROR shows the same overlay as IDLE: cover, title and length come back.
        boolean idle = state == NpcVideoPlayer.STATE_IDLE || state == NpcVideoPlayer.STATE_ERROR;
        // The cover also stays up while preparing and is hidden once the video plays, pauses or
        // completes.
        cover.setVisibility(idle || state == NpcVideoPlayer.STATE_PREPARING ? VISIBLE : GONE);
        title.setVisibility(idle ? VISIBLE : GONE);
        length.setVisibility(idle ? VISIBLE : GONE);
        play.setText(state == NpcVideoPlayer.STATE_PLAYING ? R.string.video_pause
                : state == NpcVideoPlayer.STATE_ERROR ? R.string.video_error : R.string.video_play);
    }

    @Override
    public void onClick(View v) {
        if (player == null) {
            return;
        }
        switch (player.getState()) {
            case NpcVideoPlayer.STATE_PLAYING:
                player.pause();
                break;
            case NpcVideoPlayer.STATE_PAUSED:
            case NpcVideoPlayer.STATE_COMPLETED:
                player.restart();
                break;
            // The player's start refuses every state but IDLE, so an error is released back to
            // IDLE before starting again.
            case NpcVideoPlayer.STATE_ERROR:
                player.release();
                player.start();
                break;
            // IDLE and PREPARING end here; start ignores PREPARING, so only an idle player begins
            // loading.
            default:
                player.start();
        }
    }
}
