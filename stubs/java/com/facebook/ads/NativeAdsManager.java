/* Stand-in for the Facebook Audience Network SDK (not served here): "loads" the requested number
 * of placeholder native ads at once. */
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    private final int count;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        if (listener != null) {
            listener.onAdsLoaded();
        }
    }

    public int getUniqueNativeAdCount() {
        return count;
    }

    public NativeAd nextNativeAd() {
        return new NativeAd();
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
