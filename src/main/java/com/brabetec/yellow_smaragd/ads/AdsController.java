/*
 * Chooses among AdMob, Facebook and Unity ad controllers and forwards calls to them. The
 * constructor fetches the ad-network switch, stores it in Config.AD_TYPE_SWITCH and saves it, then
 * creates a controller for each network the Utils checks enable and reports through
 * InitAvailableListener. The instance init only reaches controllers that already exist, so it
 * belongs after available() fires. The static init(Activity) starts the network SDKs and registers
 * the Unity callbacks, reading the switch back from SPUtils. Interstitial and native requests go
 * to the single controller selected by the current type from Utils.
 */
package com.brabetec.yellow_smaragd.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brabetec.yellow_smaragd.Config;
import com.brabetec.yellow_smaragd.DownloadUtil;
import com.brabetec.yellow_smaragd.R;
import com.brabetec.yellow_smaragd.SPUtils;
import com.brabetec.yellow_smaragd.Utils;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.UnityBanners;

public class AdsController {
    /**
     * Set once a downloaded switch has been applied.
     */
    private boolean adsSwitchFlag = false;

    private AdmobAdsController admobAdsController;
    private FacebookAdsController facebookAdsController;
    private UnityAdsController unityAdsController;

    /**
     * On success and failure alike the controllers are created and the listener notified, so
     * callers always get available(); on failure the switch keeps whatever value it already had.
     */
    public AdsController(Context context, final InitAvailableListener listener) {
        if (!adsSwitchFlag) {
            Utils.getAdsSwitch(context, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadSuccess(String json) {
                    // The parsed switch replaces the current one and is saved so that the static
                    // init can read it back.
                    Config.AD_TYPE_SWITCH = Utils.getAdsSwitchFromString(json);
                    SPUtils.setAdNetwork(Config.AD_TYPE_SWITCH);
                    adsSwitchFlag = true;
                    AdsController.this.init();
                    if (listener != null) {
                        listener.available();
                    }
                }

                @Override
                public void onDownloadFailed() {
                    AdsController.this.init();
                    if (listener != null) {
                        listener.available();
                    }
                }
            });
        } else {
            init();
            if (listener != null) {
                listener.available();
            }
        }
    }

    public interface InitAvailableListener {
        void available();
    }

    /**
     * Registers UnityAdsController's static banner and ad listeners with the Unity SDK, so Unity
     * banner loads and interstitial-close callbacks depend on this call.
     */
    public static void init(Activity activity) {
        Config.AD_TYPE_SWITCH = SPUtils.getAdNetwork();

        // AD NETWORK INIT
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);

        // ADMOB NETWORK INIT
        MobileAds.initialize(activity, activity.getResources().getString(R.string.admob_app_id));

        // UNITY NETWORK INIT
        UnityAds.setDebugMode(true);
        UnityBanners.setBannerListener(UnityAdsController.mUnityBannerListener);
        UnityAds.initialize(activity, activity.getResources().getString(R.string.unity_game_id), UnityAdsController.mUnityAdsListener, true);
    }

    /**
     * Each network gets its own controller only when enabled, so several can coexist; unused
     * fields stay null and the null checks below skip them.
     */
    private void init() {
        // AD CONTROLLER INIT
        if (Utils.usingAdmobAds()) {
            admobAdsController = new AdmobAdsController();
        }
        if (Utils.usingFacebookAds()) {
            facebookAdsController = new FacebookAdsController();
        }
        if (Utils.usingUnityAds()) {
            unityAdsController = new UnityAdsController();
        }
    }

    /**
     * Every existing controller receives the same view and listener; AdMob and Facebook check the
     * banner type themselves before setting up a banner.
     */
    public void init(Context context, Activity activity, View contentView, MyAdsListener listener) {
        // banner und full advertising
        if (admobAdsController != null) {
            admobAdsController.init(context, activity, contentView, listener);
        }
        if (facebookAdsController != null) {
            facebookAdsController.init(context, activity, contentView, listener);
        }
        if (unityAdsController != null) {
            unityAdsController.init(context, activity, contentView, listener);
        }
    }

    /**
     * Falls through to false when the chosen network has no controller or the type is some other
     * value.
     */
    public boolean showInterstitialAd() {
        // 0 = Admob, 1 = Facebook, 2 = Unity
        switch (Utils.getInterAdType()) {
            case 1:
                if (facebookAdsController != null) {
                    return facebookAdsController.showInterstitialAd();
                }
                break;
            case 0:
                if (admobAdsController != null) {
                    return admobAdsController.showInterstitialAd();
                }
                break;
            case 2:
                if (unityAdsController != null) {
                    return unityAdsController.showInterstitialAd();
                }
                break;
        }
        return false;
    }

    public void loadNativeAds(int cnt, final MyNativeAdsListener listener) {
        // Only AdMob (0) and Facebook (1) offer native ads here; for any other type nothing is
        // requested and the listener is never called.
        switch (Utils.getNativeAdType()) {
            case 1:
                if (facebookAdsController != null) {
                    facebookAdsController.loadNativeAds(cnt, listener);
                }
                break;
            case 0:
                if (admobAdsController != null) {
                    admobAdsController.loadNativeAds(cnt, listener);
                }
                break;
        }
    }

    /**
     * Destroys the AdMob and Facebook banners of whichever of those controllers exist.
     */
    public void release() {
        if (admobAdsController != null) {
            admobAdsController.release();
        }
        if (facebookAdsController != null) {
            facebookAdsController.release();
        }
    }
}
