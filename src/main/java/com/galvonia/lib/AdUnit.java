/*
 * Base for one ad unit: it keeps its handler, that handler's activity and a unit id, and reports
 * ad events to the game script under names built from the handler's ad name.
 */
package com.galvonia.lib;

import android.util.Log;

/*
 * 单个广告单元
 */
public class AdUnit {
	protected RewardAdHandler mAdHandler;
	protected YMActivity mAct;
	protected String mUnitId;
	/**
	 * Starts at start, and nothing in this class changes it.
	 */
	protected ADState mState=ADState.start;


	public AdUnit(RewardAdHandler rAdHandler){
		mAdHandler=rAdHandler;
		mAct=mAdHandler.getAct();
	}
	public ADState getState(){
		return mState;
	}
	public void callAdFail(String err){
		Log.i("ad-fail now ",err+mUnitId);
		// The event name is the ad name plus a suffix, e.g. qq_gdt_adFail, sent with the unit id
		// and the error text.
		mAct.getEgretHelper().callJSAd(mAdHandler.getAdName()+"_adFail",mUnitId,err);
	}
	public void callLoadFinish(){
		mAct.getEgretHelper().callJSAd(mAdHandler.getAdName()+"_loadAdFinish",mUnitId);
	}
	public void callComplete(){
		mAct.getEgretHelper().callJSAd(mAdHandler.getAdName()+"_adComplete",mUnitId);
	}
	public void callClose(){
		mAct.getEgretHelper().callJSAd(mAdHandler.getAdName()+"_adClose",mUnitId);
	}
	public void loadAd(String unitId, boolean sound){

	}
	public void showAd(){

	}
}
