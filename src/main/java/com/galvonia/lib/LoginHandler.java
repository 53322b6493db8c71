/*
 * Gives each login channel a script entry point named login_ plus its type; when the script calls
 * it, login() runs. The base login() answers at once on the channel's reply name with an empty
 * message.
 */
package com.galvonia.lib;

import android.content.Intent;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

/**
 * 登陆渠道，都要有login方法
 */
public class LoginHandler {
    protected YMActivity mAct;
    protected String mLoginType;

    public LoginHandler(YMActivity the_act,String loginType) {
        this.mAct=the_act;
        this.mLoginType=loginType;
        // Registration happens in the constructor, so creating a handler of type fb binds login_fb
        // straight away.
        this.mAct.getNativeAndroid().setExternalInterface("login_"+this.mLoginType, new INativePlayer.INativeInterface(){
            /**
             * 外部接口的的实现
             */
            public void callback(String message) {
                JSONObject jo=new JSONObject();
                try{
                    jo=new JSONObject(message);
                }catch (Exception e){
                }
                // login() runs on every call, whatever the message contains.
                login();
            }
        });
    }

    protected String getReplyFun(){
        // Builds the same name login() sends to, e.g. fb_login_reply for type fb.
        return this.mLoginType+"_login_reply";
    }
    public void login(){
        // The base reply carries an empty string, so the script gets an answer but no login data.
        this.mAct.getNativeAndroid().callExternalInterface(this.mLoginType+"_login_reply", "");
    }
    /**
     * Empty here, so results passed to this handler are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }
}
