/* Stand-in for the Google Mobile Ads SDK (not served here): a native ad with placeholder text and
 * no images. */
package com.google.android.gms.ads.formats;

import java.util.ArrayList;
import java.util.List;

public class UnifiedNativeAd {

    public String getHeadline() {
        return "Sample ad";
    }

    public String getBody() {
        return "Ad body";
    }

    public String getAdvertiser() {
        return "Advertiser";
    }

    public String getCallToAction() {
        return "Install";
    }

    public List<NativeAd.Image> getImages() {
        return new ArrayList<>();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
