/*
 * Stand-in for Facebook Audience Network (not served by any registry here; an ad service is not
 * rebuilt): only what the app calls. Callbacks arrive later on the main thread, as the real SDK's do.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        // Marks itself ready at once, where the SDK initializes asynchronously.
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }
}
