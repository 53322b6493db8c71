/*
 * Stand-in for the Facebook login SDK (facebook-login needs androidx.fragment, which no registry
 * here serves; a sign-in service is not rebuilt): only what the app calls. Everything it answers
 * comes from the sign-in activity's result.
 */
package com.facebook;

import android.content.Context;
import android.os.Bundle;

/** The signed-in account, as the sign-in activity gave it back (id, name, picture). */
public class AccessToken {
    final Context context;
    final Bundle account;

    public AccessToken(Context context, Bundle account) {
        this.context = context;
        this.account = account;
    }
}
