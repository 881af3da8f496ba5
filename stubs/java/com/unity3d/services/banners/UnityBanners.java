/* Stand-in for the Unity Ads SDK (not served here): a "loaded" banner is a plain grey strip. */
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class UnityBanners {
    private static IUnityBannerListener listener;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void loadBanner(Activity activity, String placementId) {
        View banner = new View(activity);
        banner.setBackgroundColor(Color.LTGRAY);
        int height = (int) (activity.getResources().getDisplayMetrics().density * 50 + 0.5f);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (listener != null) {
            listener.onUnityBannerLoaded(placementId, banner);
        }
    }
}
