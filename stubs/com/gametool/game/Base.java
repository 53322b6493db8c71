/*
 * Stand-in for an outside library call that no registry here serves; the app's code does not tell
 * what it does, so it only logs that it ran.
 */
package com.gametool.game;

import android.app.Activity;
import android.util.Log;

public class Base {
    public static void postRequest(Activity activity) {
        Log.i("Base", "postRequest ran for " + activity.getClass().getSimpleName());
    }
}
