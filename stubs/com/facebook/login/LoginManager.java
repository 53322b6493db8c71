/*
 * Stand-in for the Facebook login SDK (facebook-login needs androidx.fragment, which no registry
 * here serves; a sign-in service is not rebuilt): only what the app calls. Everything it answers
 * comes from the sign-in activity's result.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * logIn starts the sign-in activity for a result. RESULT_OK with the account's "id" (and "name",
 * "picture") in the extras signs in; RESULT_CANCELED cancels; RESULT_OK with no account is an
 * error.
 */
public class LoginManager {
    public static final String SIGN_IN_ACTION = "com.facebook.login.SIGN_IN";
    public static final int REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();
    private Context context;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("id")) {
                    callback.onSuccess(new LoginResult(new AccessToken(context, data.getExtras())));
                } else {
                    callback.onError(new FacebookException("the sign-in gave back no account"));
                }
            }
        });
    }

    /** The stand-in keeps no session, so every logIn is a fresh sign-in already. */
    public void logOut() {
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        context = activity.getApplicationContext();
        // Opens whatever activity answers this action, not the Facebook sign-in screen the SDK
        // opens; permissions only ride along as an extra.
        Intent intent = new Intent(SIGN_IN_ACTION);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
