/*
 * Keeps the version map that links each resource name to its md5 file name, stores it as the
 * version file, and keeps the cached fui images in line with it. onBuildGame must run first: it
 * loads mVersion from the stored file, or on first start from the bundled asset, which it then
 * prepares and stores. When build numbers differ, onUpdateVersion and updateRes delete outdated
 * files, prepare the new map and save it. Preparing a map through buildNew creates empty
 * placeholder files for png keys and queues silent WebpTask conversions for images of known
 * atlases.
 */
package com.galvonia.lib;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class YMResHandler {
    private static final String TAG = "Egret_res_handler";
    protected YMActivity mAct;
    protected EgretHelper mEgretHelper;
    /**
     * Null until onBuildGame runs; onUpdateVersion and getMd5Name read it.
     */
    protected Map<String, String> mVersion;

    public YMResHandler(YMActivity act) {
        mAct = act;
        this.mEgretHelper = mAct.getEgretHelper();
    }

    public void onUpdateVersion(String configString) {
        JSONObject netVersion = new JSONObject();
        try {
            netVersion = new JSONObject(configString);
            Map<String, String> map = toMap(netVersion);
            // getInt throws if build_no is missing or not a number; the catch below then leaves
            // everything unchanged.
            int netBuildNo = netVersion.getInt("build_no");
            Log.i(TAG, "build no net new is " + netBuildNo + " cur is " + mVersion.get("build_no"));

            // Any difference triggers an update, not only a higher number. A null mVersion here
            // throws and is swallowed by the catch.
            if (netBuildNo != Integer.parseInt(mVersion.get("build_no"))) {
                removeInVersion(map);
                buildNew(map);
                mVersion = map;
                // Saved last, so an exception in an earlier step leaves the previous version file
                // in place.
                mEgretHelper.saveToSdcard(EgretHelper.sVersionFilePath, JSON.toJSONBytes(map));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public void onBuildGame() {
        if (mEgretHelper.isFileInSdcard(EgretHelper.sVersionFilePath)) {
            mVersion = mEgretHelper.getJSONFile(EgretHelper.sVersionFilePath);
        } else {
            mVersion = mEgretHelper.getJSONAsset(EgretHelper.sAssetPrefix + EgretHelper.sVersionFilePath);
            try {
                buildNew(mVersion);
                mEgretHelper.saveToSdcard(EgretHelper.sVersionFilePath, JSON.toJSONBytes(mVersion));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts webp conversion tasks for the images of the commonly used atlases.
     */
    private void preloadImgs(final Map<String, String> map) {
        // Seven threads run the conversions in parallel, and each call creates its own pool.
        ExecutorService exec = Executors.newFixedThreadPool(7);
        String[] atlas = new String[]{
                "login_atlas", "base_atlas", "first_resource_atlas", "loor_view_atlas", "store_view_atlas",
                "guide_atlas", "store_resource_atlas", "case_res_atlas", "office_atlas", "effect_atlas"
        };

        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (!key.contains(".png") && !key.contains(".jpg")) {
                continue;
            }

            // If a key contains several atlas names, the last match in the array wins; keys
            // matching none stay empty and are skipped. Example: key "ui/base_atlas.png" with
            // value m queues "resource/fui/" + m + ".webp".
            String md5 = "";
            for (int i = 0; i < atlas.length; i++) {
                if (key.contains(atlas[i])) {
                    md5 = map.get(key);
                }
            }

            if (md5.length() <= 0) {
                continue;
            }

            String filePath = "resource/fui/" + md5 + ".webp";
            Log.i("res_update", filePath);
            // With isCallJs false, the converted file is cached without a JavaScript reply.
            new WebpTask(mAct, false).executeOnExecutor(exec, filePath);
        }
        // The queued tasks still run; the pool's threads end after them.
        exec.shutdown();
    }

    public void updateRes() {
        Map<String, String> newFile = mEgretHelper.getJSONAsset(EgretHelper.sAssetPrefix + EgretHelper.sVersionFilePath);
        Map<String, String> curFile = mEgretHelper.getJSONFile(EgretHelper.sVersionFilePath);

        // With no stored version file yet, the bundled map is prepared and stored without
        // comparing anything.
        if (curFile == null) {
            try {
                buildNew(newFile);
                mEgretHelper.saveToSdcard(EgretHelper.sVersionFilePath, JSON.toJSONBytes(newFile));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }

        // Equal build numbers mean the cache is current, so nothing is deleted or rebuilt.
        if (newFile.get("build_no").equals(curFile.get("build_no"))) {
            return;
        }

        // Walks the stored map: image keys that were dropped or whose md5 changed lose their
        // cached PNG, which is named by key. Example: key "a.png" deletes
        // "resource/fui/a.png.webp.png". Keys that are only in the new map are handled by buildNew
        // below.
        Iterator<String> it = curFile.keySet().iterator();
        String key;
        while (it.hasNext()) {
            key = it.next();
            if (!key.contains(".png") && !key.contains(".jpg")) {
                continue;
            }

            if (!newFile.containsKey(key)) {
                // removed in the new version
                String filePath = "resource/fui/" + key + ".webp.png";
                mEgretHelper.deleteFile(filePath);
                continue;
            }

            if (curFile.get(key).equals(newFile.get(key))) {
                // unchanged
                continue;
            }

            // changed
            String oldFilePath = "resource/fui/" + key + ".webp.png";
            mEgretHelper.deleteFile(oldFilePath);
        }

        // Runs even when nothing was deleted, recreating missing placeholders and queueing preload
        // conversions.
        buildNew(newFile);
        try {
            mEgretHelper.saveToSdcard(EgretHelper.sVersionFilePath, JSON.toJSONBytes(newFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getMd5Name(String fileName) {
        // Returns null for names not in the map, which ResLoadTask.unzip treats as a signal to
        // skip the entry.
        return mVersion.get(fileName);
    }

    private Map<String, String> toMap(JSONObject jsonObject) {
        try {
            Map<String, String> result = new HashMap<String, String>();
            Iterator<String> keys = jsonObject.keys();
            String key;
            while (keys.hasNext()) {
                key = keys.next();
                // getString turns numbers and other values into their string form, so build_no is
                // stored as text that parseInt reads back.
                result.put(key, jsonObject.getString(key));
            }

            return result;

        } catch (JSONException e) {
            // On a parse error, the partial result is dropped and an empty map is returned.
            e.printStackTrace();
        }
        return new HashMap<String, String>();
    }

    /**
     * Deletes files in the fui directory whose md5 name is not part of the given version.
     */
    private void removeInVersion(Map<String, String> netVersion) {
        String dirPath = mEgretHelper.getPathInSdcard(EgretHelper.sResFuiPath);
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        String fn;

        // Example: "m.webp.png" is checked as "m", so it is kept when m is any md5 value in the
        // new map; other names are compared whole.
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            fn = f.getName();

            if (fn.endsWith(".webp.png")) {
                fn = fn.substring(0, fn.length() - ".webp.png".length());
            }

            if (netVersion.containsValue(fn)) {
                continue;
            }

            Log.i("Egret_res", "start to delete " + fn);

            f.delete();
        }
    }

    /**
     * Creates empty placeholder files for png entries that are missing, then preloads images.
     */
    private void buildNew(Map<String, String> file) {
        try {
            Iterator<String> it = file.keySet().iterator();
            String key, fileName, filePath, webpPath;

            while (it.hasNext()) {
                key = it.next();
                fileName = file.get(key);
                filePath = EgretHelper.sResFuiPath + fileName;

                // Only keys ending in "png" get a placeholder. For key "a.png" it is sResFuiPath +
                // "a.png.webp.png", written empty and only when absent, so existing images are
                // kept.
                if (key.endsWith("png")) {
                    webpPath = EgretHelper.sResFuiPath + key + ".webp.png";
                    if (!mEgretHelper.isFileInSdcard(webpPath)) {
                        mEgretHelper.saveToSdcard(webpPath, new byte[0]);
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Called even after an IOException above, so preloading still starts.
        preloadImgs(file);
    }

}
