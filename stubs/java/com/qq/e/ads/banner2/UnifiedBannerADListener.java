/*
 * Stand-in for the GDT ad SDK's UnifiedBannerADListener (com.qq.e.*, not served by any registry):
 * there is no ad service behind it, so only onNoAD is ever called.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError adError);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
