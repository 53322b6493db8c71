/*
 * Stand-in for Facebook Audience Network (not served by any registry here; an ad service is not
 * rebuilt): only what the app calls. Callbacks arrive later on the main thread, as the real SDK's do.
 */
package com.facebook.ads;

public class AdError {
    public static final int INTERNAL_ERROR = 2001;
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
