/*
 * Stand-in for the GDT ad SDK's UnifiedInterstitialADListener (com.qq.e.*, not served by any
 * registry): there is no ad service behind it, so only onNoAD is ever called.
 */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError adError);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
