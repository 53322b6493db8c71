/*
 * Stand-in for Google Mobile Ads (not served by any registry here; an ad service is not rebuilt):
 * only what the app calls. Callbacks arrive later on the main thread, as the real SDK's do.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
