/*
 * Callback for when a full-screen ad closes, from any network's controller.
 */
package com.brabetec.yellow_smaragd.ads;

public interface MyAdsListener {
    void onAdClosed();
}
