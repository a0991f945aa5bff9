/*
 * Stand-in for the GDT ad SDK's UnifiedInterstitialAD (com.qq.e.*, not served by any registry):
 * there is no ad service behind it, so every load ends in onNoAD, posted to the main looper as the
 * SDK delivers it, and show does nothing.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private static final int NO_AD = 5004;

    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
    }

    public void setVideoPlayPolicy(int videoPlayPolicy) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNoAD(new AdError(NO_AD, "No ad: the GDT ad SDK stand-in has no ad service"));
            }
        });
    }

    public void show() {
    }
}
