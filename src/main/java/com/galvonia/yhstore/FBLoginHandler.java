/*
 * Runs Facebook login for the game page and answers through the handler's reply function. login
 * registers a result callback, clears any current session, starts a login for "public_profile" and
 * marks a login as pending. While it is pending, onActivityResult forwards activity results to the
 * CallbackManager, which leads to one of three outcomes. On success a profile request runs, and
 * the page gets JSON with "code" set to the user id, "name" and "ret" 0. Cancel replies with ret
 * 1001, and an error replies with ret 1002 and a "msg" text.
 */
package com.galvonia.yhstore;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galvonia.lib.Constants;
import com.galvonia.lib.LoginHandler;
import com.galvonia.lib.YMActivity;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FBLoginHandler extends LoginHandler {
    /**
     * True from the start of a login until one of its outcomes runs; it decides whether activity
     * results reach the Facebook SDK.
     */
    private boolean isLogining = false;
    private CallbackManager callbackManager;
    public FBLoginHandler(YMActivity act) {
        super(act, Constants.LOGIN_FB);
        // One CallbackManager per handler, reused by every login it starts.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while no login is pending are not passed to the Facebook SDK.
        if (isLogining) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void login() {
        // Registered before logIn starts, so the login result has a callback waiting for it.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Each of the three outcomes clears the pending flag before replying.
                        isLogining = false;
                        Log.i("facebook", loginResult.toString());
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        // With no profile object the request failed, and the
                                        // page gets its error as a login error.
                                        if (object == null) {
                                            // Calls the enclosing callback's onError, so a failed
                                            // profile request reaches the page as ret 1002 with
                                            // the error text.
                                            onError(response.getError().getException());
                                            return;
                                        }
                                        String id = object.optString("id");
                                        String name = object.optString("name");
                                        JSONObject picture = object.optJSONObject("picture").optJSONObject("data");

                                        JSONObject root = new JSONObject();
                                        try {
                                            // optString returns "" rather than null for a missing
                                            // key, so "code" and "name" are both put in the reply.
                                            root.putOpt("code", id);
                                            root.putOpt("name", name);
                                            // The page tells the outcomes apart by ret: 0 for
                                            // success, 1001 for cancel and 1002 for error.
                                            root.put("ret", 0);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        mAct.getEgretHelper().callJS(getReplyFun(), root.toString());
                                    }
                                });
                        Bundle param = new Bundle();
                        // Asks for more fields than the reply uses; only id and name are sent on
                        // to the page.
                        param.putString("fields", "id,name,link,gender,birthday,picture");
                        request.setParameters(param);
                        // Returns at once; onCompleted sends the reply once the profile request
                        // finishes.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        isLogining = false;
                        JSONObject root = new JSONObject();
                        try {
                            root.put("ret", 1001);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mAct.getEgretHelper().callJS(getReplyFun(), root.toString());
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        isLogining = false;
                        Log.i("facebook", exception.toString());
                        JSONObject root = new JSONObject();
                        try {
                            root.put("ret", 1002);
                            root.put("msg", exception.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mAct.getEgretHelper().callJS(getReplyFun(), root.toString());
                    }
                });
        // Clears any current session so that logIn starts a new login.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logIn(mAct,
                Arrays.asList("public_profile"));
        // Set right after logIn starts the login screen, before its result can come back through
        // onActivityResult.
        isLogining = true;
    }
}
