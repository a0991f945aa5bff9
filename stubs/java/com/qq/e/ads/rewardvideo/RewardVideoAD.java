/*
 * Stand-in for the GDT ad SDK's RewardVideoAD (com.qq.e.*, not served by any registry): there is
 * no ad service behind it, so every load ends in onError, posted to the main looper as the SDK
 * delivers it. No video is ever loaded: it has not been shown, its expiry timestamp is 0 (already
 * expired) and showAD does nothing.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private static final int NO_AD = 5004;

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(new AdError(NO_AD, "No ad: the GDT ad SDK stand-in has no ad service"));
            }
        });
    }

    public boolean hasShown() {
        return false;
    }

    public long getExpireTimestamp() {
        return 0L;
    }

    public void showAD() {
    }
}
