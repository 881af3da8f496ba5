/*
 * Shows Unity banners and interstitials through static SDK listeners that act on whichever
 * controller init registered last in mCurUnityAdsController. init stores the activity and view and
 * schedules a banner load three seconds later. A load error schedules another attempt after the
 * same delay, and a loaded banner moves into the current view's banner_container. Finished
 * interstitials are reported to that controller's MyAdsListener.
 */
package com.brabetec.yellow_smaragd.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.brabetec.yellow_smaragd.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

public class UnityAdsController {
    private final String TAG = "UnityAdsController";

    /**
     * Shared by all instances for the delayed banner loads.
     */
    private static final Handler mHandler = new Handler();
    private Activity mActivity;
    private View mView;
    private Context mContext;
    /**
     * Container that last received a banner; it is emptied before the next banner is added, so the
     * banner shows in one place only.
     */
    private static LinearLayout mBannerParent;
    private MyAdsListener mAdsListener;
    /**
     * Set by init; the static listeners and runnable dereference it, so a banner load needs init
     * to have run.
     */
    private static UnityAdsController mCurUnityAdsController;
    public static IUnityBannerListener mUnityBannerListener = new IUnityBannerListener() {
        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            LinearLayout adContainer = mCurUnityAdsController.mView.findViewById(R.id.banner_container);
            if (adContainer != null) {
                if (mBannerParent != null) {
                    mBannerParent.removeAllViews();
                }
                adContainer.addView(view);
                adContainer.setVisibility(View.VISIBLE);

                mBannerParent = adContainer;
            }
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {

        }

        @Override
        public void onUnityBannerShow(String placementId) {

        }

        @Override
        public void onUnityBannerClick(String placementId) {

        }

        @Override
        public void onUnityBannerHide(String placementId) {

        }

        @Override
        public void onUnityBannerError(String message) {
            Log.d("UnityAdsController", "Unity banner ad load error: " + message);
            // Retries every 3000 ms until a load succeeds.
            mHandler.postDelayed(mLoadBannerAdRunnable, 3000);
        }
    };
    public static Runnable mLoadBannerAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Uses the activity and context of the most recently registered controller.
            UnityBanners.loadBanner(mCurUnityAdsController.mActivity, mCurUnityAdsController.mContext.getResources().getString(R.string.unity_banner_id));
        }
    };

    public static IUnityAdsListener mUnityAdsListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // Any finish state, including skipped or errored, counts as closed.
            if (mCurUnityAdsController != null && mCurUnityAdsController.mAdsListener != null) {
                mCurUnityAdsController.mAdsListener.onAdClosed();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    };

    public void init(Context context, Activity activity, View view, MyAdsListener adsListener) {
        mActivity = activity;
        mContext = context;
        // Registering this instance makes it the target of every static callback, replacing any
        // earlier controller.
        mCurUnityAdsController = this;
        mView = view;

        if (mView == null) mView = mActivity.getWindow().getDecorView();

        mHandler.postDelayed(mLoadBannerAdRunnable, 3000);

        mAdsListener = adsListener;
    }

    public boolean showInterstitialAd() {
        // Nothing is requested here; readiness depends on the SDK started in
        // AdsController.init(Activity), and false is returned when the placement is not ready.
        if (UnityAds.isReady(mContext.getResources().getString(R.string.unity_inter_id))) {
            UnityAds.show(mActivity, mContext.getResources().getString(R.string.unity_inter_id));
            return true;
        } else {
            return false;
        }
    }
}
