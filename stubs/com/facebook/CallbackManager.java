/*
 * Stand-in for the Facebook login SDK (facebook-login needs androidx.fragment, which no registry
 * here serves; a sign-in service is not rebuilt): only what the app calls. Everything it answers
 * comes from the sign-in activity's result.
 */
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

/** Hands an activity result to the handler registered for its request code. */
public class CallbackManager {
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final SparseArray<ResultHandler> handlers = new SparseArray<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
