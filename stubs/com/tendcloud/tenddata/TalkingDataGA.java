/*
 * Stand-in for the TalkingData game analytics SDK (not served by any registry here; its server is
 * not here): it records each call with its values as one log line under the tag "TalkingData".
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TalkingDataGA {
    static final String TAG = "TalkingData";

    static void record(String call) {
        // Nothing is queued or sent here, unlike the real SDK, which uploads each call.
        Log.i(TAG, call);
    }

    public static void init(Context context, String appId, String channelId) {
        record("init " + appId + " " + channelId);
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        record("onEvent " + eventId + " " + eventData);
    }
}
