/* Stand-in for the Facebook Audience Network SDK (not served here): a native ad with placeholder
 * text; view registration does nothing. */
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd implements Ad {

    public void unregisterView() {
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getAdvertiserName() {
        return "Advertiser";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdSocialContext() {
        return "Sample ad";
    }

    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
    }
}
