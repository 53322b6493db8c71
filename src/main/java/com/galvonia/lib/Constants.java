/*
 * String and number constants naming login channels, payment types and the three ad sources.
 */
package com.galvonia.lib;

public class Constants {
	//腾讯广点通的appid
	public static final String APPID="YOUR_GDT_APP_ID";
	//登陆的sdk
	public static final String LOGIN_IOS="ios";//原生登陆
	public static final String LOGIN_FB="fb";//fb登陆
	public static final String LOGIN_YM="ym";
	public static final String LOGIN_WXGAME="wxgame";
	public static final String LOGIN_FBGAME="fbgame";
	public static final String LOGIN_QQGAME="qqgame";
	public static final String LOGIN_TTGAME="ttgame";
	public static final String LOGIN_GOOGLE="google";
	public static final String LOGIN_BAIDUGAME="baidugame";
	// 支付方式
	public static final String PAY_IOS="ios";
	public static final String PAY_GOOGLE="Go";

	//广告服务器目前有三种可能
	public static final String FB_AD_SOURCE_NAME="fb_ad";
	public static final String GO_AD_SOURCE_NAME="google_ad";
	public static final String GDT_SOURCE_NAME="qq_gdt";
	/**
	 * RewardAdHandler maps these ids to the source names above; any id other than 1, 101 or 102
	 * gets no name.
	 */
	public static final int FB_AD_SOURCE_ID=102;
	public static final int GO_AD_SOURCE_ID=101;
	public static final int GDT_SOURCE_ID=1;

	//google的设置
	public static final String TD_GOOGLE_PLAY_CHANNEL="play"; //td分析中google play商店的名称
}
