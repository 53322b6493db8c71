/*
 * Fetches one resource file on a background thread, caches it under the fui directory, and can
 * report the result to JavaScript. doInBackground builds a reply string, and onPostExecute
 * forwards it under "load_reply". The reply is "0::<url>::<cached path>" on success, "-2" when the
 * download failed, and "-3" when unzipping or saving failed. For a zip archive, unzip writes each
 * listed entry beside it under its md5 name. It looks these names up through the activity's
 * YMResHandler, which must already have loaded its version map.
 */
package com.galvonia.lib;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResLoadTask extends AsyncTask<String, String, String> {
    private static final String TAG = "Egret_res_load_task";
    private static final String REQ_CMD = "load_request";
    private static final String REP_CMD = "load_reply";

    private YMActivity mAct;
    private EgretHelper mEgretHelper;
    private YMResHandler mResHandler;
    private String mFilePath;
    /**
     * When false, onPostExecute sends nothing, so the task only fills the cache.
     */
    private boolean mIsCallJs;

    public ResLoadTask(YMActivity act, boolean isCallJs) {
        mAct = act;
        mIsCallJs = isCallJs;
        mEgretHelper = mAct.getEgretHelper();
        mResHandler = mAct.getResHandler();
    }

    @Override
    protected String doInBackground(String... urls) {
        String url = urls[0];
        // Kept so the log lines, including the one in onPostExecute, can name the url.
        mFilePath = url;
        String fileName = mEgretHelper.getFileName(url);
        String fuiPath = EgretHelper.sResFuiPath + fileName;
        // A file already at fuiPath counts as cached, so nothing is downloaded. A zip archive is
        // itself saved there after extraction, so later runs skip its entries too.
        if (mEgretHelper.isFileInSdcard(fuiPath)) {
            return "0::" + url + "::" + fuiPath;
        }

        Log.i(TAG, "start to download " + url);
        YMDownloader downloader = new YMDownloader(url);
        byte[] data = downloader.download();
        if (data == null) {
            Log.e(TAG, "res load task fail -2" + mFilePath);
            return "-2";
        }

        // Only names ending in ".zip" are extracted; any other download is stored as it is. For a
        // zip, the archive bytes are still saved below, after its entries.
        if (fileName.endsWith(".zip") && !unzip(data)) {
            Log.e(TAG, "res load task fail -3" + mFilePath);
            return "-3";
        }

        try {
            mEgretHelper.saveToSdcard(fuiPath, data);

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "webp task fail -3" + mFilePath);
            return "-3";
        }

        Log.i(TAG, "res load task finish " + mFilePath);
        return "0::" + url + "::" + fuiPath;
    }


    /**
     * Extracts each zip entry into the fui directory, named by its md5 name plus suffix.
     * Entries without an md5 name are skipped. Returns false if the archive can't be read or
     * an entry can't be written.
     */
    private boolean unzip(byte[] data) {
        ByteArrayInputStream bai = new ByteArrayInputStream(data);
        ZipInputStream zi = new ZipInputStream(bai);
        ZipEntry entry;
        FileOutputStream fos;
        byte[] buffer = new byte[1024];
        int read = 0;

        String path = mEgretHelper.getPathInSdcard(EgretHelper.sResFuiPath);
        try {
            // Entry names are looked up as they stand, directory part included, so an entry is
            // extracted only if the version map holds its full name.
            while ((entry = zi.getNextEntry()) != null) {
                String suffix = mEgretHelper.getFileType(entry.getName());
                String fileName = mAct.getResHandler().getMd5Name(entry.getName());
                if (fileName == null) {
                    continue;
                }

                // Example: an entry whose name maps to md5 value m gets the suffix from
                // getFileType, giving the path path + m + suffix.
                fileName += suffix;
                Log.i(TAG, "entry: " + entry.getName() + ", " + fileName);

                fos = new FileOutputStream(path + fileName);

                try {
                    // Copies the current entry in 1024-byte pieces; read returns -1 at the end of
                    // the entry, which ends the loop.
                    while ((read = zi.read(buffer)) > 0) {
                        fos.write(buffer, 0, read);
                    }
                } finally {
                    // Closed in finally so a failed write does not leave the file open; the
                    // IOException still reaches the outer catch.
                    fos.close();
                }
                zi.closeEntry();
            }

        } catch (IOException e) {
            // Entries written before the failure stay on disk; the caller only sees false and
            // reports -3.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.i(TAG, "res task onPostExecute " + mFilePath);
        if (mIsCallJs) {
            mAct.nativeAndroid.callExternalInterface(REP_CMD, result);
        }
    }

}
