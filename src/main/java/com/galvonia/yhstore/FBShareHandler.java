/*
 * Shares a fixed Play Store link through the Facebook share dialog and reports the outcome to the
 * JavaScript side by calling "share_finish" with "ok" or "fail". shareGame builds a fresh
 * CallbackManager, registers a result callback on a new ShareDialog, marks the handler busy and
 * shows the dialog. The host activity must forward its onActivityResult here so the manager can
 * deliver the dialog's result. The isWorking flag is shared by both paths: it rejects a second
 * share while one is pending and is cleared by every callback outcome.
 */
package com.galvonia.yhstore;

import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.galvonia.lib.YMActivity;

/**
 * 处理基于Facebook的分享游戏
 */
public class FBShareHandler {

    private boolean isWorking = false;
    private CallbackManager callbackManager;
    private YMActivity mAct;

    public FBShareHandler(YMActivity mAct) {
        this.mAct = mAct;
    }

    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        // isWorking only becomes true after callbackManager is assigned, so this guard also keeps
        // results from reaching a null manager before the first share.
        if(isWorking) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void shareGame(String arg) {
        // A request made while another is pending fails at once and leaves the pending share
        // untouched.
        if(isWorking) {
            mAct.getEgretHelper().callJS("share_finish", "fail");
            return;
        }
        callbackManager = CallbackManager.Factory.create();
        try {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.galvonia.yhstore"))
                    .build();

            ShareDialog mShare = new ShareDialog(mAct);
            mShare.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    isWorking = false;
                    mAct.getEgretHelper().callJS("share_finish", "ok");
                }

                @Override
                public void onCancel() {
                    isWorking = false;
                    mAct.getEgretHelper().callJS("share_finish", "fail");
                }

                @Override
                public void onError(FacebookException error) {
                    isWorking = false;
                    mAct.getEgretHelper().callJS("share_finish", "fail");
                }
            });

            // Setting the flag only now means a failure while building content or registering
            // leaves the handler idle; if show throws, the catch below clears it.
            isWorking = true;
            mShare.show(content);
        } catch (Exception e) {
            if(isWorking)  isWorking = false;
            mAct.getEgretHelper().callJS("share_finish", "fail");
            e.printStackTrace();
        }
    }
}
