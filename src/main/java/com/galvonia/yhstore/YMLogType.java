package com.galvonia.yhstore;

/**
 * String constants for TalkingData event types. The first six are matched in TDLogHandler.onLog.
 * The rest have no case there and so reach its custom-event branch.
 */
class YMLogType {
    public static final String LOGIN = "login";// 登录
    public static final String STORE_LEVEL = "store_level";// 店铺等级
    public static final String MAIN_TASK = "main_task";// 主线任务
    public static final String CHARGE_REQUEST = "chargeRequest";// 充值请求
    public static final String CHARGE_SUCCESS = "chargeSuccess";// 充值成功
    public static final String CONSUME = "consume";// 消费

    /**
     * These types are logged as custom events, using their fields as parameters.
     */
    public static final String SIMPLE = "simple";
    public static final String ENTER_GAME_FT = "enter_game_ft";
    public static final String GUIDE_START = "guide_start";
    public static final String TRAIN = "train";
    public static final String CERTIFICATE = "certificate";
    public static final String LOAD_TO_ENTER = "load_to_enter";
    public static final String OPEN_AD = "open_ad";
    public static final String END_AD = "end_ad";
    public static final String END_AD_FAIL = "end_ad_fail";
}
