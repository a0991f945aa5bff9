/*
 * Stand-in for the GDT ad SDK's RewardVideoADListener (com.qq.e.*, not served by any registry):
 * there is no ad service behind it, so only onError is ever called.
 */
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward(Map<String, Object> map);

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(AdError adError);
}
