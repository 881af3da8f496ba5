/* Stand-in for the Unity Ads SDK (not served here): ready once initialised; show() shows nothing
 * and reports the ad started and completed straight away. */
package com.unity3d.ads;

import android.app.Activity;

import com.unity3d.services.core.properties.ClientProperties;

public class UnityAds {
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INTERNAL_ERROR,
        SHOW_ERROR
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        initialized = true;
        ClientProperties.setApplicationContext(activity.getApplicationContext());
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static void show(Activity activity, String placementId) {
        if (listener != null) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
