/*
 * Stand-in for the Facebook login SDK (facebook-login needs androidx.fragment, which no registry
 * here serves; a sign-in service is not rebuilt): only what the app calls. Everything it answers
 * comes from the sign-in activity's result.
 */
package com.facebook;

import android.os.Bundle;

/** The signed-in account, as the sign-in activity gave it back (id, name, picture). */
public class AccessToken {
    final Bundle account;

    public AccessToken(Bundle account) {
        this.account = account;
    }
}
