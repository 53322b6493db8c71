/*
 * Stand-in for Google Mobile Ads (not served by any registry here; an ad service is not rebuilt):
 * only what the app calls. Callbacks arrive later on the main thread, as the real SDK's do.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }

    /**
     * Only logs, where the SDK mutes the sound of its ads.
     */
    public static void setAppMuted(boolean muted) {
        Log.i("MobileAds", "app muted " + muted);
    }
}
