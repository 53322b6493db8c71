/*
 * Bridges the Egret native runtime: it sends JSON messages to the game script and reads, writes
 * and deletes files under the runtime's preload path. updateRes keeps a cached resource manifest
 * in step with the one bundled in assets. When the two build numbers differ, it deletes each
 * cached image whose manifest entry was removed or changed, then stores the bundled manifest. All
 * cache paths are preloadPath, then sJSSDCardDir, then a relative name, so callers pass names
 * relative to that folder.
 */
package com.galvonia.lib;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

public class EgretHelper {
	private EgretNativeAndroid mEgret;
	private static String sAssetPrefix="game/";
	private static String sJSSDCardDir="/http/game.com/game/";
	/**
	 * The same relative path names the manifest in assets (after sAssetPrefix) and in the cache
	 * folder.
	 */
	private static String sVersionFilePath="resource/fui/version.json";
	private YMActivity mAct;
	public EgretHelper(YMActivity the_act,EgretNativeAndroid egret){
		this.mEgret=egret;
		this.mAct=the_act;
	}
	public void callJSAd(String name,String unitId){
		this.callJSAd(name,unitId,"");
	}
	/**
	 * The payload is a JSON object with unitId and msg; any failure while building or sending it
	 * is swallowed, so the script then simply gets no event.
	 */
	public void callJSAd(String name,String unitId,String msg){
		try
		{
			JSONObject json = new JSONObject();
			json.put("unitId", unitId);
			json.put("msg", msg);
			this.mEgret.callExternalInterface(name, json.toString());
		}
		catch (Exception localException)
		{
		}
	}
	public String getPreloadPath(){
		return this.mEgret.config.preloadPath;
	}
	public void callJS(String name,String msg){
		this.mEgret.callExternalInterface(name, msg);
	}
	/**
	 * 直接存储文件到sdcard中
	 */
	public void saveToSdcard(String fname, byte[] data) throws IOException {
		File sdFile = new File(this.mEgret.config.preloadPath+sJSSDCardDir + fname);
		// Missing parent folders are created first so the stream can open; an existing file is
		// overwritten.
		if (!sdFile.getParentFile().exists()) {
			sdFile.getParentFile().mkdirs();
		}
		try (FileOutputStream to_os = new FileOutputStream(sdFile)) {
			to_os.write(data);
			to_os.flush();
		}
		Log.i("yhstore",sdFile.getPath()+" the file is "+sdFile.exists());
	}

	/**
	 * 判断是否存在文件
	 */
	public boolean isFileInSdcard(String fname) {
		File sdFile = new File(this.mEgret.config.preloadPath+sJSSDCardDir + fname);
		return sdFile.exists();
	}
	public void updateRes(){
		// 把assets中的json文件读取出来
		Map<String, String> assetsmap = getJSONAsset(sAssetPrefix+sVersionFilePath);
		// 把sdcard中的json文件读取出来
		Map<String, String> sdcardmap = getJSONFile(sVersionFilePath);
		// A null cache map means the manifest is missing or unreadable. The bundled one is copied
		// in and the method stops, as there is no old list to compare.
		if (sdcardmap == null) {
			try {
				saveToSdcard(sVersionFilePath, JSON.toJSONBytes(assetsmap));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		// Equal build_no values mean the cache already matches this bundle, so nothing is deleted
		// or rewritten.
		if(assetsmap.get("build_no").equals(sdcardmap.get("build_no"))) {
			return;
		}
		// 遍历sdcard中的文件，删除已移除或已变化的图片
		for (String k : sdcardmap.keySet()) {
			// Only keys containing .png or .jpg count as images. For key a.png the cached file is
			// resource/fui/a.png.webp.png, deleted when the key left the bundle or its value
			// differs.
			if(k.contains(".png") || k.contains(".jpg")) {
				if(!assetsmap.containsKey(k)) {
					deleteFile("resource/fui/"+k+".webp.png");
				} else {
					if(!sdcardmap.get(k).equals(assetsmap.get(k))) {
						deleteFile("resource/fui/"+k+".webp.png");
					}
				}
			}
		}
		try {
			// Writing the bundled manifest last makes the next call see equal build_no and return
			// early.
			saveToSdcard(sVersionFilePath, JSON.toJSONBytes(assetsmap));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 删除文件
	public boolean deleteFile(String filepath) {
		File sdFile = new File(this.mEgret.config.preloadPath + sJSSDCardDir + filepath);
		// Returns false when nothing was deleted, e.g. the file was already absent; updateRes
		// ignores the result.
		return sdFile.delete();
	}

	public Map<String, String> getJSONFile(String filepath) {
		File sdFile = new File(this.mEgret.config.preloadPath+sJSSDCardDir + filepath);
		// Returns null both when the file is absent and when reading or parsing throws an
		// IOException.
		if(sdFile.exists()) {
			try (InputStream in = new FileInputStream(sdFile)) {
				return getJSONStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public Map<String, String> getJSONAsset(String filepath) {
		// Reads from the app's assets, so the path must include sAssetPrefix.
		try (InputStream in = this.mAct.getAssets().open(filepath)) {
			return getJSONStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String, String> getJSONStream(InputStream mInputStream)
			throws IOException {
		// The map values are taken as String without any check.
		return JSON.parseObject(mInputStream, HashMap.class);
	}
}
