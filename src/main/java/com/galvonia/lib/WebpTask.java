/*
 * Makes a PNG copy of a WebP image on a background thread, caches it at the fui path plus ".png",
 * and can send the result to JavaScript under "img_load_reply". doInBackground first returns an
 * existing cached copy. Otherwise it converts the bundled asset under "game/", and only when that
 * route throws IOException does it download the url and convert those bytes. Replies are
 * "0::<url>::<png path>", "-1" when the asset route fails and the url is not http or https, "-2"
 * for a failed download and "-3" for a failed save.
 */
package com.galvonia.lib;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebpTask extends AsyncTask<String, String, String> {
    private static final String TAG = "Egret_webp_task";

    private YMActivity mAct;
    private EgretHelper mEgretHelper;
    private YMResHandler mResHandler;
    private String mFilePath;
    private boolean mIsCallJs;

    public WebpTask(YMActivity act, boolean isCallJs) {
        mAct = act;
        mIsCallJs = isCallJs;
        mEgretHelper = mAct.getEgretHelper();
        mResHandler = mAct.getResHandler();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... urls) {
        String url = urls[0];
        mFilePath = url;
        String fileName = mEgretHelper.getFileName(url);
        String fuiPath = EgretHelper.sResFuiPath + fileName;
        // Example: a fuiPath ending in "x.webp" gives a cached file ending in "x.webp.png".
        String webpPath = fuiPath + ".png";
        if (mEgretHelper.isFileInSdcard(webpPath)) {
            return "0::" + url + "::" + webpPath;
        }

        try {
            // Convert the bundled asset first; fall back to downloading it
            String p = "game/" + fuiPath;
            byte[] data = ImageUtil.getWebpToPng(mAct, p);
            // An IOException from this save also lands in the catch below, so a write failure on
            // the asset route still falls back to downloading.
            mEgretHelper.saveToSdcard(webpPath, data);

        } catch (IOException e) {

            // Relative urls have no remote copy to fetch, so they end with -1.
            if (url.startsWith("https://") || url.startsWith("http://")) {
                Log.i(TAG, "start to download " + url);

                YMDownloader downloader = new YMDownloader(url);
                byte[] data = downloader.download();
                if (data == null) {
                    Log.e(TAG, "webp task fail -2" + mFilePath);
                    return "-2";
                }

                InputStream input = new ByteArrayInputStream(data);
                // The downloaded bytes are still WebP, so they go through the same conversion as
                // the asset before saving.
                byte[] webpPng = ImageUtil.getWebpToPng(input);

                try {
                    mEgretHelper.saveToSdcard(webpPath, webpPng);

                } catch (IOException ex) {
                    ex.printStackTrace();
                    Log.e(TAG, "webp task fail -3" + mFilePath);
                    return "-3";
                }

            } else {
                return "-1";
            }

        }

        Log.i(TAG, "webp task finish " + mFilePath);
        return "0::" + url + "::" + webpPath;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.i(TAG, "webp task onPostExecute " + mFilePath);
        if (mIsCallJs) {
            mAct.nativeAndroid.callExternalInterface("img_load_reply", result);
        }
    }

}
