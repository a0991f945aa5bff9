/*
 * Loads one native express ad into a LinearLayout and reacts to the ad SDK's callbacks. showAd
 * loads only when the stored AddView_TAG preference is true. loadAd records the activity and
 * container that the callbacks later read, so no callback should arrive before loadAd has run. A
 * loaded ad replaces whatever the container held, a closed ad empties and hides the container, and
 * when no ad is available a banner from AdManager is shown in the same container instead.
 */
package com.pridatra.npc.makeflv.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAdManager implements NativeExpressAD.NativeExpressADListener {
    private NativeExpressADView adView;
    Activity activity;
    LinearLayout container;
    NativeExpressAD nativeExpressAD;


    /**
     * Maps an auto-play setting to a play policy. ALWAYS gives AUTO; WIFI gives AUTO only while a
     * Wi-Fi network is connected and MANUAL otherwise; NEVER gives MANUAL; any other value gives
     * UNKNOWN.
     */
    public static int checkVideoPlayPolicy(int autoPlayPolicy, Context context) {
        if (autoPlayPolicy == VideoOption.AutoPlayPolicy.ALWAYS) {
            return VideoOption.VideoPlayPolicy.AUTO;
        } else if (autoPlayPolicy == VideoOption.AutoPlayPolicy.WIFI) {
            NetworkInfo info = ((ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI); //获取WIFI连接信息
            boolean isWifiConn = info != null && info.isConnected();
            return isWifiConn ? VideoOption.VideoPlayPolicy.AUTO : VideoOption.VideoPlayPolicy.MANUAL;

        } else if (autoPlayPolicy == VideoOption.AutoPlayPolicy.NEVER) {
            return VideoOption.VideoPlayPolicy.MANUAL;

        } else {
            return VideoOption.VideoPlayPolicy.UNKNOWN;
        }
    }

    private void loadAd(LinearLayout container, Activity activity, String posId) {
        this.container =  container;
        this.activity =  activity;
        try {
            ADSize adSize = new ADSize(-1, -2);
            // The ad object is built once and then reused, so later calls keep the posId of the
            // first call.
            if (nativeExpressAD == null) {
                nativeExpressAD = new NativeExpressAD(activity, adSize, posId, this);
            }

            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                    .setAutoPlayMuted(true)
                    .build());

            // Passing ALWAYS here yields AUTO, so the Wi-Fi check is not reached from this class.
            nativeExpressAD.setVideoPlayPolicy(checkVideoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS, activity));
            // One ad is requested, and onADLoaded uses only the first entry.
            nativeExpressAD.loadAD(1);
        } catch (NumberFormatException e) {
            Log.w("aa" ,"ad size invalid.");
            Toast.makeText(activity, "请输入合法的宽高数值", Toast.LENGTH_SHORT).show();
        }
    }
    public void showAd(Activity activity, LinearLayout container, String adId) {
        if(PrefsUtil.getInstance(activity).getBoolean("AddView_TAG")) {
            loadAd(container, activity, adId);
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.i("aa","onADLoaded: " + adList.size());
        // The previous ad view is destroyed before it is removed from the container below.
        if (adView != null) {
            adView.destroy();
        }
        if(container.getVisibility() != View.VISIBLE){  //当时隐藏状态的时候更改状态为显示状态
            container.setVisibility(View.VISIBLE);
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        adView = adList.get(0);
        container.addView(adView);
        adView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.i("aa","onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.i("aa","onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.i("aa","onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.i("aa","onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.i("aa","onADClosed");
        // Hiding happens only when the container still has children; an already empty container
        // keeps its current visibility.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.i("aa","onADLeftApplication");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("aa",
                String.format("onNoAD, error code: %d, error msg: %s", error.getErrorCode(),
                        error.getErrorMsg()));
        // This relies on the activity and container stored by loadAd; the fallback banner uses a
        // fixed placement id.
        new AdManager().showBanner(activity, IntentKeys.BANNER_POS_ID, container);
    }
}
