/*
 * Listener told when playback starts, of progress with a percent and a position, and when it
 * finishes.
 */
package com.pridatra.npc.makeflv.orc;

/**
 * 视频回调接口
 */
public interface VideoCallback {

    void startVideo();
    /**
     * 进度回调
     */
    void onProgress(int percent,int position);
    
    void onFinish();
}
