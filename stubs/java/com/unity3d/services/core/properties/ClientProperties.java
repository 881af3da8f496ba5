/* Stand-in for the Unity Ads SDK (not served here): holds the application context. */
package com.unity3d.services.core.properties;

import android.content.Context;

public class ClientProperties {
    private static Context applicationContext;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
