/*
 * Stand-in for the GDT ad SDK's UnifiedBannerView (com.qq.e.*, not served by any registry): there
 * is no ad service behind it, so the view stays an empty FrameLayout and every load ends in
 * onNoAD, posted to the main looper as the SDK delivers it.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private static final int NO_AD = 5004;

    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNoAD(new AdError(NO_AD, "No ad: the GDT ad SDK stand-in has no ad service"));
            }
        });
    }
}
