/*
 * Playback follows the screen's lifecycle. onCreate wires the button and starts the video, onClick
 * toggles on the player's own isPlaying state, and onPause pauses the video so the button reads
 * "play" when the screen comes back.
 */
package com.pridatra.npc.makeflv.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridatra.npc.makeflv.R;

/**
 * Plays the video file or URL given under "name" in a VideoView as soon as it opens. The button
 * pauses and plays it again; back closes the screen.
 */
public class VideoViewActivity extends AppCompatActivity implements View.OnClickListener {
    private VideoView videoView;
    private Button playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        videoView = findViewById(R.id.videoView);
        playButton = findViewById(R.id.play_pause);
        playButton.setOnClickListener(this);
        videoView.setVideoPath(getIntent().getStringExtra("name"));
        videoView.start();
        // The label names the action the next tap will take, so it reads "pause" while the video
        // plays.
        playButton.setText(R.string.pause);
    }

    @Override
    public void onClick(View v) {
        // The label is chosen from isPlaying at tap time rather than from a stored flag, so it
        // stays right after onPause has paused the video.
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setText(R.string.play);
        } else {
            videoView.start();
            playButton.setText(R.string.pause);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing restarts playback on its own when the screen returns, so the label is reset here
        // to keep it matching the paused player.
        videoView.pause();
        playButton.setText(R.string.play);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true consumes the up press; any other item falls through to super.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
