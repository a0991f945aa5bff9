/*
 * Plays one media URL per start command in a started service, driven by the "MSG", "url" and
 * "isLoop" intent extras. A single MediaPlayer, created with the service, is reused for every
 * command and released in onDestroy.
 */
package com.pridatra.npc.makeflv.ui;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

public class PlayerService extends Service {
    private String url;
    private boolean paused;
    private boolean isLoop;
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /**
     * Acts only while the player is playing, so a second pause does nothing.
     */
    private void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    /**
     * Resets the player, loads the url from the latest command with its loop flag, and prepares it
     * synchronously. The value passed in goes to seekTo, which takes milliseconds. Any exception,
     * such as a null or unreachable url, is printed and the player is left as it was.
     */
    private void prepareAndPlay(int seconds) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setLooping(isLoop);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new SeekOnPreparedListener(seconds));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.i("aa","==============");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the player, then prepares it again so it is left ready at the start of the same
     * source; errors are printed.
     */
    private void resetPlayer(){
        if(mediaPlayer != null){
            mediaPlayer.stop();
            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 准备完成后开始播放，并跳到指定位置
    private final class SeekOnPreparedListener implements
            MediaPlayer.OnPreparedListener {
        private int position;
        public SeekOnPreparedListener(int position) {
            this.position = position;
        }
        /**
         * Starts playback, then seeks only for a positive position; 0 plays from the start.
         */
        public void onPrepared(MediaPlayer mp) {
            mediaPlayer.start();
            if (position > 0) {
                mediaPlayer.seekTo(position);
            }
        }
    }

    @Override
    public void onDestroy() {
        // release frees the player, so it cannot be used again after this.
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart brings no intent, and nothing to play.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        int seekLen = 0;
        // MSG defaults to 0, and 0 prepares and plays from the start; 1 pauses, 2 resets.
        int msg = intent.getIntExtra("MSG",seekLen);
        // A play command that arrives while the player is playing stops the current playback
        // first.
        if(msg == seekLen && mediaPlayer.isPlaying()){
            resetPlayer();
        }
        url = intent.getStringExtra("url");
        isLoop = intent.getBooleanExtra("isLoop", false);
        Log.i("aa",url+"===========");
        if(msg == seekLen){
            prepareAndPlay(seekLen);
        }else if(msg == 1){
            pausePlayback();
        }else if(msg == 2){
            resetPlayer();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
