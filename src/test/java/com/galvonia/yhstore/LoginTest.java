/*
 * Tests Facebook sign-in: login_fb starts the login activity, and answer() plays its result. The
 * reply fb_login_reply carries code and name with ret 0 on success, ret 1001 on cancel, or ret
 * 1002 with the exception text. The tests drive login_fb only after init_android, and a result
 * that arrives earlier is expected to produce no reply.
 */
package com.galvonia.yhstore;

import static com.galvonia.yhstore.AppLauncher.answer;
import static com.galvonia.yhstore.AppLauncher.lastCall;
import static com.galvonia.yhstore.AppLauncher.launch;
import static com.galvonia.yhstore.AppLauncher.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.facebook.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static MainActivity signingIn() {
        MainActivity app = launch().get();
        page(app, "init_android", "");
        page(app, "login_fb", "");
        return app;
    }

    @Test
    public void signInAnswersTheAccountIdAndName() {
        MainActivity app = signingIn();
        // The result's id and name extras are expected to come back as code and name.
        answer(app, Activity.RESULT_OK, new Intent().putExtra("id", "42").putExtra("name", "Ann"));
        assertEquals("fb_login_reply {\"code\":\"42\",\"name\":\"Ann\",\"ret\":0}", lastCall(app));
    }

    @Test
    public void cancelAndErrorAnswerTheirCodes() {
        MainActivity app = signingIn();
        answer(app, Activity.RESULT_CANCELED, null);
        assertEquals("fb_login_reply {\"ret\":1001}", lastCall(app));
        page(app, "login_fb", "");
        // An OK result without extras is expected to fail with a FacebookException.
        answer(app, Activity.RESULT_OK, new Intent());
        assertTrue(lastCall(app), lastCall(app).startsWith("fb_login_reply {\"ret\":1002,\"msg\":\"com.facebook.FacebookException"));

        page(app, "login_fb", "");
        // A null active network means no connectivity, so even a result carrying an id is expected
        // to fail.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        answer(app, Activity.RESULT_OK, new Intent().putExtra("id", "42"));
        assertEquals("fb_login_reply {\"ret\":1002,\"msg\":\"com.facebook.FacebookException: no network connection\"}", lastCall(app));
    }

    @Test
    public void aResultBeforeInitAndroidIsLeftAlone() {
        MainActivity app = launch().get();
        // Calls the activity directly with the login request code, since no login was started.
        app.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("id", "42"));
        assertNull(lastCall(app));
    }
}
