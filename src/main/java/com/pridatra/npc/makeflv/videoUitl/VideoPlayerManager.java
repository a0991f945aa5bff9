package com.pridatra.npc.makeflv.videoUitl;

/**
 * Keeps the one player that plays: starting another player releases the one before it.
 */
public class VideoPlayerManager {

    private static VideoPlayerManager instance;
    private NpcVideoPlayer current;

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    void setCurrent(NpcVideoPlayer player) {
        if (current != player) {
            release();
            current = player;
        }
    }

    public void release() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    /** The player has no full-screen mode to leave, so a back press is never its own. */
    public boolean onBackPressed() {
        return false;
    }
}
