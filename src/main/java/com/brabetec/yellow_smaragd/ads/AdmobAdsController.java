/*
 * Loads and shows AdMob ads. init finds and loads the banner and prepares an interstitial when the
 * configured types select AdMob (type 0). showInterstitialAd displays a ready interstitial, and
 * loadNativeAds gathers a batch of native ads into a shared list handed to a MyNativeAdsListener.
 * The interstitial reloads after each close, so a later show can find it ready. The static
 * inflateNativeAd binds one loaded native ad to a caller-supplied view, and init must run first
 * because it sets the context and creates the list that loadNativeAds fills.
 */
package com.brabetec.yellow_smaragd.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabetec.yellow_smaragd.R;
import com.brabetec.yellow_smaragd.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class AdmobAdsController {
    private final String TAG = "AdmobAdsController";

    private AdView mAdView;
    private Context mContext;
    private InterstitialAd mAdmobInterstitialAd;
    /**
     * Told when an interstitial closes; set by init and read inside the interstitial's close
     * callback, so it may be null.
     */
    private MyAdsListener mAdsListener;

    private AdLoader mAdLoader; // ADMOB NATIVE AD
    private List<Object> mNativeAdsList; // ADMOB NATIVE AD
    private MyNativeAdsListener mNativeAdsListener; // ADMOB NATIVE AD: the listener of the latest load

    public void init(Context context, Activity activity, View view, MyAdsListener adsListener) {
        mContext = context;
        mAdsListener = adsListener;

        mNativeAdsList = new ArrayList<>(); // ADMOB NATIVE AD

        // Without a given view the banner is looked up in the activity's whole window, so activity
        // must be non-null in that case.
        if (view == null) view = activity.getWindow().getDecorView();

        if (Utils.getBannerAdType() == 0) {
            // banner advertising
            mAdView = view.findViewById(R.id.adViewBanner);
            // A layout without adViewBanner simply gets no banner, and no request is sent.
            if (mAdView != null) {
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("8234C08xxxxxxxxxxxxx2BEF7D9").build();
                mAdView.loadAd(adRequest);
                mAdView.setVisibility(View.VISIBLE);
            }
        }

        if (Utils.getInterAdType() == 0) {
            // full screen ad
            mAdmobInterstitialAd = new InterstitialAd(mContext);
            mAdmobInterstitialAd.setAdUnitId(mContext.getResources().getString(R.string.admob_inter_id));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("8234C08xxxxxxxxxxxxx2BEF7D9").build();
            mAdmobInterstitialAd.loadAd(adRequest);
            mAdmobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (mAdsListener != null) {
                        mAdsListener.onAdClosed();
                    }
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("8234C08xxxxxxxxxxxxx2BEF7D9").build();
                    mAdmobInterstitialAd.loadAd(adRequest); // reload for the next show
                }
            });
        }
    }

    /**
     * Returns true only when a loaded interstitial was shown; otherwise it returns false without
     * starting a new request, relying on the reload that follows each close.
     */
    boolean showInterstitialAd() {
        if (mAdmobInterstitialAd.isLoaded()) {
            mAdmobInterstitialAd.show();
            return true;
        } else {
            return false;
        }
    }

    // ADMOB NATIVE AD
    void loadNativeAds(int cnt, final MyNativeAdsListener listener) {
        mNativeAdsListener = listener; // the loader, built once, hands its ads to this listener
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mContext.getResources().getString(R.string.admob_native_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Each loaded ad is appended, and the list is handed over only once the loader has
                // finished the whole batch, so the listener gets one call per round instead of one
                // per ad.
                mNativeAdsList.add(unifiedNativeAd);
                if (!mAdLoader.isLoading()) {
                    mNativeAdsListener.onAdsLoaded(mNativeAdsList);
                }
            }
        });

        // The loader is built only on the first call and later builders are discarded; because
        // both callbacks read mNativeAdsListener, a later call still routes its ads to its own
        // listener.
        if (mAdLoader == null) {
            mAdLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d(TAG, "failed to load Ad");
                    // Failures also deliver once loading is over, so a round where some ads failed
                    // still reaches the listener.
                    if (!mAdLoader.isLoading()) {
                        mNativeAdsListener.onAdsLoaded(mNativeAdsList); // the ads that did load, if any
                    }
                }
            }).build();
        }

        // Clearing before the request keeps earlier rounds out of this batch; the listener
        // receives this same list object, so its contents change when the next round starts.
        mNativeAdsList.clear();
        // Example: cnt 8 becomes 5, while cnt 3 stays 3.
        if (cnt > 5) cnt = 5;
        // Request at most five ads at once.
        mAdLoader.loadAds(new AdRequest.Builder().build(), cnt);
    }

    void release() {
        // Frees the banner view if init found one; the interstitial and native loader are left as
        // they are.
        if (mAdView != null) mAdView.destroy();
    }

    /**
     * Fills the title, advertiser, body and call-to-action views from the ad, then registers the
     * ad with adView.
     */
    public static void inflateNativeAd(Context context, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ImageView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeAd.getCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getHeadline());
        nativeAdSponsoredLabel.setText(nativeAd.getAdvertiser());
        nativeAdSocialContext.setText(nativeAd.getBody());
        try {
            // The first image serves as the icon; when the ad has none, the exception is caught
            // and the icon view keeps its current drawable.
            NativeAd.Image icon = nativeAd.getImages().get(0);
            nativeAdIcon.setImageDrawable(icon.getDrawable());
        } catch (Exception e) {
        }

        // Registration comes last, once every asset view holds the ad's content.
        adView.setNativeAd(nativeAd);
    }
}
