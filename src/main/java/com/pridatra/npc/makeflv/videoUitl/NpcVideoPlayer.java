/*
 * Plays one video source through MediaPlayer onto a full-size TextureView, with a controller view
 * stacked above it. The state field moves from IDLE through PREPARING to PLAYING and PAUSED, and
 * ends in COMPLETED or ERROR. Every change goes through setState, so the attached controller
 * redraws on each one. setUp must come before start, which registers with VideoPlayerManager,
 * builds a fresh MediaPlayer and prepares it asynchronously. The TextureView's surface is attached
 * whenever both it and the MediaPlayer exist, whichever came first, and release drops the
 * MediaPlayer and returns to IDLE so start can run again.
 */
package com.pridatra.npc.makeflv.videoUitl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * A video player view over MediaPlayer: the picture on a TextureView, its controller on top.
 * setUp gives the source; start prepares it and plays, as the one playing player of
 * VideoPlayerManager; release returns it to idle.
 */
public class NpcVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * The controller maps these values to what it shows and to what a tap does; ERROR is the only
     * negative one.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;

    private final TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private TxVideoPlayerController controller;
    private String url;
    private Map<String, String> headers;
    /**
     * Only start leaves IDLE and only release returns to it.
     */
    private int state = STATE_IDLE;

    public NpcVideoPlayer(Context context) {
        this(context, null);
    }

    public NpcVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // The texture is added first, so a controller added later by setController draws on top of
        // the picture.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(TxVideoPlayerController controller) {
        // Replacing a controller removes the old view first, so only one set of controls stays in
        // the layout.
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getState() {
        return state;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /** From idle: prepares the source and plays it when ready; a source that can't be read ends in the error state. */
    public void start() {
        // Start only runs from IDLE with a source; from ERROR or COMPLETED the caller must release
        // first, as the controller does after an error.
        if (state != STATE_IDLE || url == null) {
            return;
        }
        // The manager releases any other current player before this one creates its MediaPlayer,
        // so only one player started this way is active at a time.
        VideoPlayerManager.getInstance().setCurrent(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Preparation ends here, and playback begins without waiting for another call.
                mp.start();
                setState(STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and overwrite ERROR with COMPLETED.
                return true;
            }
        });
        // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface later.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        // PREPARING is set before the source is opened, so the controller keeps the cover up while
        // loading; if setDataSource or prepareAsync throws, the state becomes ERROR instead.
        setState(STATE_PREPARING);
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    public void pause() {
        // Pause is ignored in every state but PLAYING, and PLAYING is only reached after a
        // MediaPlayer exists.
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    /** Plays on from a pause or from the end. */
    public void restart() {
        // Calling start on a MediaPlayer in the completed state plays again from the beginning;
        // from a pause it plays on from the same point.
        if (state == STATE_PAUSED || state == STATE_COMPLETED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    public void release() {
        // Release also works when idle with no MediaPlayer; it still sets IDLE and notifies the
        // controller.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setState(STATE_IDLE);
    }

    /**
     * This is the only place the state changes, so the controller sees every transition.
     */
    private void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.onStateChanged(state);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // A MediaPlayer created before the view was laid out gets its surface here.
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning true lets the TextureView release its SurfaceTexture; clearing the field keeps
        // a later start from attaching a surface that has gone.
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
