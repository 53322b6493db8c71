/*
 * Tests the app's ad handling for both networks in ADS. Each interface name is the network prefix
 * plus an action (loadAd_, showAd_), and each reply name is the prefix plus an outcome. Most tests
 * send init_android first. page() lets a step finish before the next one arrives, while a bare
 * callFromPage leaves its work queued, so the next message overtakes it.
 */
package com.galvonia.yhstore;

import static com.galvonia.yhstore.AppLauncher.lastCall;
import static com.galvonia.yhstore.AppLauncher.launch;
import static com.galvonia.yhstore.AppLauncher.page;
import static com.galvonia.yhstore.AppLauncher.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private static final String[] ADS = {"google_ad", "fb_ad"};

    /**
     * Builds the exact reply text, compared as a string, so key order matters:
     * reply("fb_ad_adClose", "u1", "") gives fb_ad_adClose {"unitId":"u1","msg":""}.
     */
    private static String reply(String name, String unitId, String msg) {
        return name + " {\"unitId\":\"" + unitId + "\",\"msg\":\"" + msg + "\"}";
    }

    private static MainActivity initialized() {
        MainActivity app = launch().get();
        page(app, "init_android", "");
        return app;
    }

    @Test
    public void loadThenShowAnswersFinishCompleteAndClose() {
        MainActivity app = initialized();
        for (String ad : ADS) {
            page(app, "loadAd_" + ad, "{\"unitId\":\"u1\",\"sound\":true}");
            page(app, "showAd_" + ad, "{\"unitId\":\"u1\"}");
            List<String> calls = app.getNativeAndroid().getCallsToPage();
            // Calls from init and from the previous network stay in the list, so only the last
            // three are compared.
            assertEquals(Arrays.asList(reply(ad + "_loadAdFinish", "u1", ""), reply(ad + "_adComplete", "u1", ""),
                    reply(ad + "_adClose", "u1", "")), calls.subList(calls.size() - 3, calls.size()));
        }
    }

    @Test
    public void showBeforeTheLoadFinishedFails() {
        MainActivity app = initialized();
        for (String ad : ADS) {
            // Not settled, so the load is still pending when show arrives.
            app.getNativeAndroid().callFromPage("loadAd_" + ad, "{\"unitId\":\"u2\",\"sound\":false}");
            page(app, "showAd_" + ad, "{\"unitId\":\"u2\"}");
            assertTrue(app.getNativeAndroid().getCallsToPage().contains(reply(ad + "_adFail", "u2", "the ad does not loaded")));
        }
    }

    @Test
    public void aFailedLoadFailsAndTheNextLoadStartsAfresh() {
        MainActivity app = initialized();
        for (String ad : ADS) {
            for (int i = 0; i < 2; i++) {
                // An empty unitId is expected to make the load fail. The second round checks that
                // a load after a failure is tried again rather than refused.
                page(app, "loadAd_" + ad, "{\"unitId\":\"\",\"sound\":false}");
                assertTrue(lastCall(app), lastCall(app).startsWith(ad + "_adFail {\"unitId\":\"\",\"msg\":\""));
                // Clears the app's own list, so the next round's lastCall is that round's reply.
                app.getNativeAndroid().getCallsToPage().clear();
            }
        }
    }

    @Test
    public void aGoogleLoadBeforeTheSdkIsReadyFailsThenStartsAfresh() {
        MainActivity app = launch().get();
        // Init is left unsettled, so the SDK is not ready when the load comes. A later load, after
        // settle(), is expected to succeed.
        app.getNativeAndroid().callFromPage("init_android", "");
        page(app, "loadAd_google_ad", "{\"unitId\":\"u3\",\"sound\":false}");
        assertEquals(reply("google_ad_adFail", "u3", "init SDK失败"), lastCall(app));
        page(app, "loadAd_google_ad", "{\"unitId\":\"u3\",\"sound\":false}");
        assertEquals(reply("google_ad_loadAdFinish", "u3", ""), lastCall(app));
    }

    @Test
    public void resumeStartsAnSdkNotYetReady() {
        ActivityController<MainActivity> controller = launch();
        controller.get().getNativeAndroid().callFromPage("init_android", "");
        // Resumes while init's work is still queued; two "success init" lines under tag "ad" mean
        // resume started the SDK a second time.
        controller.pause().resume();
        settle();
        assertEquals(2, ShadowLog.getLogsForTag("ad").stream().filter(l -> l.msg.equals("success init")).count());
    }
}
