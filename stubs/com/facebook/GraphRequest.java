/*
 * Stand-in for the Facebook login SDK (facebook-login needs androidx.fragment, which no registry
 * here serves; a sign-in service is not rebuilt): only what the app calls. Everything it answers
 * comes from the sign-in activity's result and the device's network state.
 */
package com.facebook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The me-request: answers, later on the main thread, with the asked fields of the account, or
 * with no object and an error when the device has no network.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // No HTTP request is made, unlike the library: only connectivity can fail it, and the
        // fields come from the sign-in extras.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) accessToken.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    callback.onCompleted(null, new GraphResponse(
                            new FacebookRequestError(new FacebookException("no network connection"))));
                } else {
                    callback.onCompleted(me(), new GraphResponse(null));
                }
            }
        });
    }

    private JSONObject me() {
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                if (field.equals("picture")) {
                    me.put(field, new JSONObject().put("data",
                            new JSONObject().putOpt("url", accessToken.account.getString("picture"))));
                } else {
                    me.putOpt(field, accessToken.account.getString(field));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
