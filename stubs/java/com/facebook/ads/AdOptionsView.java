/* Stand-in for the Facebook Audience Network SDK (not served here): an empty ad-choices view. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {

    public AdOptionsView(Context context, NativeAd nativeAd, View layout) {
        super(context);
    }
}
