/*
 * Receives one batch of loaded native ads per request, possibly empty.
 */
package com.brabetec.yellow_smaragd.ads;

import java.util.List;

public interface MyNativeAdsListener {
    void onAdsLoaded(List<Object> list);
}
