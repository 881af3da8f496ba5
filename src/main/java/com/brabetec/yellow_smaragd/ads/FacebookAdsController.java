/*
 * Loads and shows Facebook Audience Network ads. init places a banner in banner_container when the
 * banner type selects Facebook (1), and always creates and loads an interstitial, which is
 * reloaded after each dismissal. showInterstitialAd shows a ready interstitial or else starts
 * another load. loadNativeAds builds a fresh NativeAdsManager per call and passes its ads, or an
 * empty list on error, to the listener. The static inflateNativeAd binds one such ad to a view and
 * registers its clickable parts.
 */
package com.brabetec.yellow_smaragd.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabetec.yellow_smaragd.R;
import com.brabetec.yellow_smaragd.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdsController {
    private AdView mFacebookAdView;
    private InterstitialAd mFacebookInterstitialAd;
    private Context mContext;
    /**
     * Told when an interstitial is dismissed; may be null, hence the check in the callback.
     */
    private MyAdsListener mAdsListener;

    public void init(Context context, Activity activity, View view, MyAdsListener adsListener) {
        mContext = context;
        mAdsListener = adsListener;

        if (Utils.getBannerAdType() == 1) {
            // banner advertising
            mFacebookAdView = new AdView(mContext, mContext.getResources().getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
            // Falls back to the activity's window; without banner_container the banner is created
            // but never added or loaded.
            if (view == null) view = activity.getWindow().getDecorView();
            LinearLayout adContainer = view.findViewById(R.id.banner_container);
            if (adContainer != null) {
                adContainer.addView(mFacebookAdView);
                mFacebookAdView.loadAd();
                adContainer.setVisibility(View.VISIBLE);
            }
        }

        // full screen ad
        mFacebookInterstitialAd = new InterstitialAd(mContext, mContext.getResources().getString(R.string.facebook_inter_id));
        // Set listeners for the Interstitial Ad
        mFacebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (mAdsListener != null) {
                    mAdsListener.onAdClosed();
                }
                mFacebookInterstitialAd.loadAd(); // reload for the next show
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        mFacebookInterstitialAd.loadAd();
    }

    /**
     * When nothing is loaded a new request starts and false is returned, so a later call can
     * succeed; init must have run first, since the interstitial is created there.
     */
    public boolean showInterstitialAd() {
        if (mFacebookInterstitialAd.isAdLoaded()) {
            mFacebookInterstitialAd.show();
            return true;
        } else {
            mFacebookInterstitialAd.loadAd();
            return false;
        }
    }

    public void release() {
        if (mFacebookAdView != null) mFacebookAdView.destroy();
    }

    // FACEBOOK NATIVE AD
    public void loadNativeAds(int cnt, final MyNativeAdsListener listener) {
        // A new manager per call keeps results of different calls apart; cnt is passed to the
        // manager unchanged.
        final NativeAdsManager nativeAdsManager = new NativeAdsManager(mContext, mContext.getResources().getString(R.string.facebook_native_id), cnt);
        nativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                List<Object> list = new ArrayList<>();
                // Drains the manager: for example, cnt 3 with 2 unique ads yields two nextNativeAd
                // calls and a list of two. The list is new each time, so the listener may keep it.
                int count = nativeAdsManager.getUniqueNativeAdCount();
                for (int i = count; i > 0; i--) {
                    NativeAd nativeAd = nativeAdsManager.nextNativeAd();
                    list.add(nativeAd);
                }
                listener.onAdsLoaded(list);
            }

            @Override
            public void onAdError(AdError adError) {
                // On error the listener still gets a call, so a caller waiting for a result always
                // hears back.
                listener.onAdsLoaded(new ArrayList<Object>()); // no ads loaded
            }
        });

        nativeAdsManager.loadAds();
    }

    // Binds a Facebook native ad to its view
    public static void inflateNativeAd(Context context, NativeAd nativeAd, View view) {
        AdIconView nativeAdIcon = view.findViewById(R.id.native_icon_view);
        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        TextView nativeAdSponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);
        RelativeLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);

        // The container is emptied first so that a reused view shows one AdChoices view, not one
        // per binding.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, null);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        // The title view shows the advertiser name, and the social-context view shows the ad's
        // social context.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Only the title and call-to-action respond to clicks; the icon is passed separately as
        // the icon view.
        List<View> clickableViews = new ArrayList<>();

        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        //Registering the clickable views with the native ad
        nativeAd.registerViewForInteraction(view, nativeAdIcon, clickableViews);
    }

}
