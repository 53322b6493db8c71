/*
 * Stand-in for the Egret native player (an engine that is not served by any registry here and is
 * not rebuilt): it runs no script and draws nothing. It keeps the interfaces that the app
 * registers, lets the page's side call one by name (callFromPage), and keeps and logs, in order,
 * each call that the app makes to the page (getCallsToPage).
 */
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNative";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String> callsToPage = new ArrayList<>();
    private FrameLayout rootLayout;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    /** True when the device reports OpenGL ES 2.0 or higher. */
    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public boolean initialize(String url) {
        Log.i(TAG, "initialize " + url + " showFPS=" + config.showFPS + " preloadPath=" + config.preloadPath);
        rootLayout = new FrameLayout(activity);
        // This always returns true with an empty layout, while the real player loads the game from
        // url and can return false when it fails to start.
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void exitGame() {
        Log.i(TAG, "exitGame");
        activity.finish();
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        Log.i(TAG, "interface registered: " + name);
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        Log.i(TAG, "to page: " + name + " " + message);
        // No page receives this here; the real player hands the message to the callback the game
        // script registered under name.
        callsToPage.add(name + " " + message);
    }

    /** The page's side: calls the interface that the app registered under name. */
    public void callFromPage(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            Log.w(TAG, "no interface registered as " + name);
            return;
        }
        callback.callback(message);
    }

    public List<String> getCallsToPage() {
        return callsToPage;
    }
}
