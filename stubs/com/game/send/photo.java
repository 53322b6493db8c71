/*
 * Stand-in for an outside library call that no registry here serves; the app's code does not tell
 * what it does, so it only logs that it ran.
 */
package com.game.send;

import android.app.Activity;
import android.util.Log;

public class photo {
    public static void r(Activity activity) {
        Log.i("photo", "r ran for " + activity.getClass().getSimpleName());
    }
}
