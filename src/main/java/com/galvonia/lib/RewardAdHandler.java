/*
 * Base for one ad platform. The constructor maps the source id to a name and registers loadAd_ and
 * showAd_ entry points with that name. mADDict keeps one AdUnit per unit id; units come from
 * createAdUnit, and their state decides whether a load replaces them or a show uses them.
 */
package com.galvonia.lib;

import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

/*
 * 三个不同广告平台的抽象类
 */
public abstract class RewardAdHandler {
	protected static final String TAG = "RewardAdHandler";
	protected YMActivity mAct;
	protected int mAdId;
	protected String mAdName;
	/**
	 * Keyed by unit id, with at most one unit per id.
	 */
	protected Map<String, AdUnit> mADDict = new HashMap<String, AdUnit>();

	public RewardAdHandler(YMActivity the_ym_act,int adId){
		this.mAct=the_ym_act;
		this.mAdId=adId;
		// An id other than 1, 101 or 102 leaves mAdName null, so the entry names become
		// loadAd_null and showAd_null.
		switch (adId) {
			case Constants.GDT_SOURCE_ID:
				this.mAdName=Constants.GDT_SOURCE_NAME;
				break;
			case Constants.FB_AD_SOURCE_ID:
				this.mAdName=Constants.FB_AD_SOURCE_NAME;
				break;
			case Constants.GO_AD_SOURCE_ID:
				this.mAdName=Constants.GO_AD_SOURCE_NAME;
				break;
		}

		mAct.getNativeAndroid().setExternalInterface("loadAd_"+this.mAdName, new INativePlayer.INativeInterface() {
			/**
			 * 外部接口的的实现
			 */
			public void callback(String message) {
				try {
					JSONObject jo = new JSONObject(message);
					// Expects unitId and sound in the message; a missing field or bad JSON throws,
					// and the request is dropped without a reply.
					loadAd(jo.getString("unitId"), jo.getBoolean("sound"));
				} catch (Exception e) {
				}
			}
		});
		mAct.getNativeAndroid().setExternalInterface("showAd_"+this.mAdName,new INativePlayer.INativeInterface(){
			/**
			 * 外部接口的的实现
			 */
			public void callback(String message){
				try{
					JSONObject jo=new JSONObject(message);
					showAd(jo.getString("unitId"));
				}catch (Exception e){
				}
			}
		});
	}
	public void loadAd(String unitId,boolean sound){
		// A unit in loaded or show state makes this return, so a second load leaves it alone.
		// Error or close removes it, and a unit still at start is replaced by the put below.
		if(this.mADDict.containsKey(unitId)){
			AdUnit oldAdInfo=this.mADDict.get(unitId);
			if(oldAdInfo.getState()==ADState.error){
				mADDict.remove(unitId);
			}else if(oldAdInfo.getState()==ADState.close){
				mADDict.remove(unitId);
			}else if(oldAdInfo.getState()!=ADState.start){
				return;
			}
		}
		AdUnit adInfo=this.createAdUnit();
		adInfo.loadAd(unitId,sound);
		// The unit goes into the map only after its loadAd call has returned.
		this.mADDict.put(unitId,adInfo);
	}
	public void showAd(String unitId){
		if(this.mADDict.containsKey(unitId)){
			AdUnit oldAdInfo=this.mADDict.get(unitId);
			// An errored unit is removed without being shown; the script has to load it again.
			if(oldAdInfo.getState()==ADState.error){
				mADDict.remove(unitId);
				return;
			}
		}
		AdUnit oldAdInfo=this.mADDict.get(unitId);
		// A unitId that was never loaded is ignored, as an errored one is.
		if(oldAdInfo==null){
			return;
		}
		oldAdInfo.showAd();
		// The state is checked again after showAd, so a unit left in error is dropped and the next
		// load starts fresh.
		if(oldAdInfo.getState()==ADState.error){
			this.mADDict.remove(unitId);
			return;
		}
	}
	public YMActivity getAct() {
		return mAct;
	}
	public String getAdName() {
		return mAdName;
	}
	public int getAdId() {
		return mAdId;
	}

	protected abstract AdUnit createAdUnit();
	public void initAdSdk(){}
	/**
	 * Always true here, so callers treat the SDK as ready unless a subclass overrides this.
	 */
	public boolean isInit(){
		return true;
	}
}
