/*
 * Wraps the com.qq.e ad SDK for interstitial, rewarded video and banner ads, and each public entry
 * point returns early unless the boolean preference "AddView_TAG" is true. loadAd picks the first
 * of four interstitial positions that has no record for today in JsonFileCache. The interstitial
 * listener writes that record when the ad is clicked, so a clicked position drops out of the
 * rotation until the date changes. Rewarded video is shown from its own load callback once it
 * passes checks on load state, prior display and expiry. Callers use one lazily created shared
 * instance, whose fields hold the last ads created.
 */
package com.pridatra.npc.makeflv.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.pridatra.npc.makeflv.App;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.tdpanda.npclib.www.util.LogUtil;

import java.util.Map;

public class AdManager {
    /**
     * Passed with each position id to JsonFileCache, so click records are keyed by this app id as
     * well as the position.
     */
    public static String appId = "YOUR_GDT_APP_ID";
    public static String adPosId1 = "YOUR_AD_POS_ID_1";
    public static String adPosId2 = "YOUR_AD_POS_ID_2";
    public static String adPosId3 = "YOUR_AD_POS_ID_3";
    public static String adPosId4 = "YOUR_AD_POS_ID_4";
    public static String adPosId5 = "YOUR_AD_POS_ID_5";
    public static String adPosId6 = "YOUR_AD_POS_ID_6";
    public static String adPosId7 = "YOUR_AD_POS_ID_7";
    public static String adPosId8 = "YOUR_AD_POS_ID_8";
    public static String adPosId9 = "YOUR_AD_POS_ID_9";
    public static String adPosId10 = "YOUR_AD_POS_ID_10";
    public static String adPosId11 = "YOUR_AD_POS_ID_9";
    public static String adPosId12 = "YOUR_AD_POS_ID_8";
    public static String adPosId13 = "YOUR_AD_POS_ID_13";
    public static String adPosId14 = "YOUR_AD_POS_ID_14";

    /**
     * Returns the text after the last "/", or "" for null or empty input; "a/b/c.mp4" gives
     * "c.mp4", and "a/b/" gives "b" because split drops trailing empty pieces.
     */
    public static String getLastSegment(String path) {
        if (TextUtils.isEmpty(path)) return "";
        String[] stringSplit = path.split("/");
        String fileName = stringSplit[stringSplit.length - 1];
        Log.i("aa", fileName);
        return fileName;
    }


    public static AdManager instance;

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public AdManager() {
    }

    /**
     * At most one interstitial is requested per call, for the first of positions 1 to 4 without a
     * click record today. For example, if positions 1 and 2 were clicked today, position 3 is
     * loaded, and once all four are clicked nothing loads until the date changes.
     */
    public void loadAd(final Activity activity) {
        if (!PrefsUtil.getInstance(activity).getBoolean("AddView_TAG")) return;

        if (!JsonFileCache.exists(activity, App.getTempFilePath(activity), appId, adPosId1)) {
            loadInterstitial(activity, adPosId1);
        } else if (!JsonFileCache.exists(activity, App.getTempFilePath(activity), appId, adPosId2)) {
            loadInterstitial(activity, adPosId2);
        } else if (!JsonFileCache.exists(activity, App.getTempFilePath(activity), appId, adPosId3)) {
            loadInterstitial(activity, adPosId3);
        } else if (!JsonFileCache.exists(activity, App.getTempFilePath(activity), appId, adPosId4)) {
            loadInterstitial(activity, adPosId4);
        }
    }

    /************************************************************************************************
     * @Des 激励视频接口 START
     ***********************************************************************************************/
    RewardVideoAD rewardVideoAd;
    /**
     * Set true by the load callback; showRewardVideo refuses to show until this is set.
     */
    boolean rewardVideoLoaded = false;

    /**
     * Each call builds a new rewarded ad and replaces the field, so showRewardVideo always acts on
     * the most recently requested ad.
     */
    public void loadRewardVideo(String adPosId, Activity activity) {
        if (!PrefsUtil.getInstance(activity).getBoolean("AddView_TAG")) return;

        this.rewardVideoAd = new RewardVideoAD(activity, adPosId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // 广告数据加载成功
                rewardVideoLoaded = true;
                // Showing straight from the load callback means callers only need to call
                // loadRewardVideo; there is no separate show step.
                showRewardVideo();
            }

            @Override
            public void onVideoCached() {
                // 视频素材缓存成功
            }

            @Override
            public void onADShow() {
                // 广告展示
            }

            @Override
            public void onADExpose() {
                // 广告曝光
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // 广告奖励发放
            }

            @Override
            public void onADClick() {
                // 广告点击
            }

            @Override
            public void onVideoComplete() {
                // 视频播放完成
            }

            @Override
            public void onADClose() {
                // 广告关闭
            }

            @Override
            public void onError(AdError adError) {
                // 广告错误
                LogUtil.LogInfo("jzj", adError.getErrorMsg() + "==" + adError.getErrorCode());
            }
        }, true);
        this.rewardVideoAd.loadAD();
    }

    /**
     * Shows the ad only if it has loaded, has not been shown yet and is not about to expire; each
     * failed check logs a reason and returns.
     */
    private void showRewardVideo() {
        if (!rewardVideoLoaded || rewardVideoAd == null) {
            LogUtil.LogInfo("jzj", "成功加载广告后再进行广告展示！");
            return;
        }
        if (rewardVideoAd.hasShown()) {
            LogUtil.LogInfo("jzj", "此条广告已经展示过，请再次请求广告后进行广告展示！");
            return;
        }
        long PRE_LOAD_TIME = 1000L;
        // The expiry timestamp is compared on the elapsedRealtime clock with a one second margin:
        // with an expiry of 50,000 ms, the ad shows only while the clock reads below 49,000.
        if (SystemClock.elapsedRealtime() < rewardVideoAd.getExpireTimestamp() - PRE_LOAD_TIME) {
            rewardVideoAd.showAD();
        } else {
            LogUtil.LogInfo("jzj", "激励视频广告已过期，请再次请求广告后进行广告展示！");
        }
    }

    /************************************************************************************************
     * @Des 激励视频接口 END
     ***********************************************************************************************/


    /************************************************************************************************
     * @Des 横幅广告接口 start
     ***********************************************************************************************/

    public void showBanner(Activity activity, String adPosId, ViewGroup adContainer) {
        // Each call builds a fresh banner that reloads every 30 seconds; its listener ignores
        // every event.
        if (!PrefsUtil.getInstance(activity).getBoolean("AddView_TAG")) return;

        UnifiedBannerView bannerView = new UnifiedBannerView(activity, adPosId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {

            }

            @Override
            public void onADReceive() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        //设置广告轮播时间，单位为秒
        bannerView.setRefresh(30);
        bannerView.loadAD();
        // The view goes into the container right away, before any ad arrives, and a second call
        // adds a second banner rather than replacing the first.
        adContainer.addView(bannerView);
    }

    /************************************************************************************************
     * @Des 横幅广告接口 end
     ***********************************************************************************************/

    UnifiedInterstitialAD interstitialAd;
    /**
     * Called after an interstitial click if it is non-null; nothing in this class assigns it.
     */
    AdClickListener adCallback;

    /**
     * Loads an ad whose listener shows it as soon as it is received.
     */
    private void loadInterstitial(Activity activity, String adPosId) {
        UnifiedInterstitialAD interstitialAD = createInterstitial(activity, appId, adPosId);
        interstitialAD.loadAD();

    }

    private UnifiedInterstitialAD createInterstitial(final Activity activity, final String appId, final String adPosId) {

        // The listener reads this field rather than a local, so if another interstitial is created
        // before the first arrives, onADReceive shows the newer one.
        interstitialAd = new UnifiedInterstitialAD(activity, adPosId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                interstitialAd.show();
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i("aa", adError.getErrorMsg() + "===UnifiedInterstitialAD");
            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClicked() {
                // Writing today's record for this app id and position removes the position from
                // loadAd's rotation for the rest of the day.
                JsonFileCache.save(activity, App.getTempFilePath(activity), appId, adPosId);
                if (adCallback != null) adCallback.onClicked();
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
            }
        });

        // Video interstitials autoplay muted, and the play policy is derived from the same ALWAYS
        // setting, which maps to AUTO.
        interstitialAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .setAutoPlayMuted(true)
                .build());
        interstitialAd.setVideoPlayPolicy(AdManager.getAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS, activity));

        return interstitialAd;
    }

    /**
     * Maps an autoplay setting to a play policy: ALWAYS gives AUTO, NEVER gives MANUAL, WIFI gives
     * AUTO only while Wi-Fi is connected, and any other value gives UNKNOWN.
     */
    public static int getAutoPlayPolicy(int autoPlayPolicy, Context context) {
        if (VideoOption.AutoPlayPolicy.ALWAYS == autoPlayPolicy) {
            return VideoOption.VideoPlayPolicy.AUTO;
        } else if (VideoOption.AutoPlayPolicy.WIFI == autoPlayPolicy) {
            NetworkInfo wifiInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A missing Wi-Fi network record counts as not connected and yields MANUAL.
            return wifiInfo != null && wifiInfo.isConnected() ? VideoOption.VideoPlayPolicy.AUTO : VideoOption.VideoPlayPolicy.MANUAL;
        } else if (VideoOption.AutoPlayPolicy.NEVER == autoPlayPolicy) {
            return VideoOption.VideoPlayPolicy.MANUAL;
        } else {
            return VideoOption.VideoPlayPolicy.UNKNOWN;
        }
    }

    public interface AdClickListener {
        void onClicked();
    }
}
