/* Stand-in for the Google Mobile Ads SDK (not served here): ad callbacks with empty defaults. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
