/*
 * Hosts an Egret native game runtime inside an Android activity and links the game page to native
 * code. onCreate checks GL support and reads the "showLog" meta-data flag. It then configures the
 * runtime, prepares the cache directory and registers named callbacks the page can call. Finally
 * it creates the EgretHelper, initializes the runtime with the entry page and shows its view. Page
 * requests arrive through these callbacks, and answers go back through callExternalInterface.
 * Image requests run on a background task that caches PNG data through EgretHelper and replies on
 * "webp_reply". Subclasses hook in through initJsEnd and upgradeApp.
 */
package com.galvonia.lib;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class YMActivity extends Activity {
    /**
     * Tag for the messages logged by the "callNativeLog" callback.
     */
    private final String TAG = "YMActivity.Base";
    protected EgretNativeAndroid nativeAndroid;
    /**
     * Only the first entry is checked in onCreate, and the whole array is requested with request
     * code 111.
     */
    private static String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Shared by the page callbacks and WebpRequestTask to check for and store cached files; it
     * stays null until onCreate assigns it.
     */
    protected EgretHelper mEgretHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nativeAndroid = new EgretNativeAndroid(this);

        // Returns before any configuration, callback or content view is set up.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        // Defaults to 1, so FPS display stays on when the flag is missing. For example, with no
        // meta-data block, metaData is null, getInt throws, the catch swallows it and showLog
        // stays 1; only a value of 0 or less turns FPS off.
        int showLog = 1;
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            showLog = appInfo.metaData.getInt("showLog", 1);
        }catch (Exception e) {
        }
        // Keeps the display awake while this activity's window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /**
         * 开启FPS显示
         */
        nativeAndroid.config.showFPS = showLog > 0;
        nativeAndroid.config.fpsLogTime = 30;
        /**
         * 开启强制把WebGLRenderContext的render函数禁用的功能,
         * 有的设备上可能会存在一些问题
         */
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        /**
         * 当webview webGL 程序多的时候 ，会出现 loadurl 不生效的问题
         * 可以设置loadingTimeout 来强制结束loading画面
         * 正常游戏的话,是不会出现以上问题的
         */
        nativeAndroid.config.loadingTimeout = 0;
        /**缓存路径**/
        nativeAndroid.config.preloadPath = getExternalCacheDir().getPath();

        //Android 6.0以上的权限申请
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is asynchronous, so onCreate carries on with the rest of setup without
            // waiting for the user's answer.
            if(checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(permissions,111);
            }
        }

        // mkdirs also creates any missing parent directories of the cache path.
        File file = new File(nativeAndroid.config.preloadPath);
        if(!file.exists())
            file.mkdirs();

        // The callbacks registered here read mEgretHelper, which is assigned next but still before
        // initialize loads the page.
        setExternalInterfaces();

        String entryUrl = "http://game.com/game/index.html";
        // Assigned before initialize, so it is set by the time the page can reach WebpRequestTask,
        // which reads it.
        mEgretHelper = new EgretHelper(this, nativeAndroid);
        mEgretHelper.updateRes();
        // On failure a toast is shown and no content view is set.
        if (!nativeAndroid.initialize(entryUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        // The runtime's root layout becomes the whole content of the activity.
        setContentView(nativeAndroid.getRootFrameLayout());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity lifecycle so the runtime pauses along with the activity.
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The runtime is told to exit, and the key still goes to super, so the default back
        // handling follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            nativeAndroid.exitGame();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps each name the page can call to a native callback; callbacks that answer do so through
     * callExternalInterface on a paired reply name.
     */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("callNativeLog", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String message) {
                Log.d(TAG, "Native get message: " + message);
            }
        });
        nativeAndroid.setExternalInterface("webp_request", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String message) {
                // The message is the image name; the answer arrives later on "webp_reply", not
                // from this call.
                new WebpRequestTask().execute(message);
            }
        });
        nativeAndroid.setExternalInterface("is_webp_file_exist", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String message) {
                // Adds ".png" just as WebpRequestTask does, so both check the same cached file;
                // for example "ui/bg" checks "ui/bg.png" and replies "1" if it exists, otherwise
                // "0".
                String fname = message + ".png";
                nativeAndroid.callExternalInterface("is_webp_file_exist_reply", mEgretHelper.isFileInSdcard(fname) ? "1" : "0");
            }
        });
        getNativeAndroid().setExternalInterface("init_android", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String message) {
                // Tells subclasses the page has finished its own setup.
                initJsEnd();
            }
        });
        getNativeAndroid().setExternalInterface("upgrade_app", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String message) {
                // Passes the page's message to upgradeApp unchanged.
                upgradeApp(message);
            }
        });
    }

    public EgretNativeAndroid getNativeAndroid() {
        return nativeAndroid;
    }

    public EgretHelper getEgretHelper() {
        return mEgretHelper;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 初始化完毕,子类可重写
     */
    public void initJsEnd() {

    }

    protected void upgradeApp(String urls) {

    }

    /**
     * Accepts only names that cannot leave the base directory. For example, "ui/btn" passes, while
     * "/x", "\x" and "ui/../x" fail, and null fails too.
     */
    private static boolean isRelativeName(String name) {
        if (name == null || name.startsWith("/") || name.startsWith("\\")) {
            return false;
        }
        // Splitting on both separators also catches a ".." segment in names such as "a\..\b".
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                return false;
            }
        }
        return true;
    }
    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so the reply
     * reaches the runtime from the main thread.
     */
    private class WebpRequestTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String ... params) {
            try {
                String nm = params[0];
                // A rejected name gets an empty reply, the same as a read failure.
                if (!isRelativeName(nm)) {
                    return "";
                }
                String fname = nm + ".png";
                if(!mEgretHelper.isFileInSdcard(fname)) {
                    // The source is looked up under "game/" by the bare name, without the ".png"
                    // suffix.
                    byte[] data = ImageUtil.getWebpToPng(YMActivity.this, "game/" + nm);
                    mEgretHelper.saveToSdcard(fname, data);
                    // NO_WRAP keeps the base64 text on one line, so the colon-separated reply has
                    // no line breaks in it.
                    return "1:" + fname+":"+ Base64.encodeToString(data, Base64.NO_WRAP);
                }
                return "0:"+fname;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }
        @Override
        protected void onProgressUpdate(String ... value){
            super.onProgressUpdate(value);
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            // Sends every result, the empty one included, so the page always gets an answer.
            nativeAndroid.callExternalInterface("webp_reply", value);
        }
    }
}
