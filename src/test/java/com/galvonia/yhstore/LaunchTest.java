/*
 * Tests startup: the engine view, the OpenGL ES check, syncing of the cached version map,
 * interface registration, the upgrade prompt and lifecycle forwarding. Cached images sit under the
 * external cache dir, at http/game.com/game/resource/fui, as the image name plus ".webp.png". On
 * launch, the app compares the cached version.json with the bundled one and deletes images whose
 * entry is gone or changed.
 */
package com.galvonia.yhstore;

import static com.galvonia.yhstore.AppLauncher.device;
import static com.galvonia.yhstore.AppLauncher.launch;
import static com.galvonia.yhstore.AppLauncher.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Names expected to have no interface until init_android registers them.
     */
    private static final String[] HANDLERS = {"loadAd_google_ad", "showAd_google_ad", "loadAd_fb_ad", "showAd_fb_ad",
            "login_fb", "Go_start_charge", "TD_log_event"};

    private static File cached(String name) {
        // The external cache dir equals the engine's preload path, as
        // launchSetsUpTheEngineAndShowsItsRootView checks.
        return new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "http/game.com/game/resource/fui/" + name);
    }

    private static void write(String name, String text) throws IOException {
        cached(name).getParentFile().mkdirs();
        Files.write(cached(name).toPath(), text.getBytes());
    }

    private static Map<?, ?> bundledMap() throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("game/resource/fui/version.json")) {
            return JSON.parseObject(in, Map.class);
        }
    }

    private static Map<?, ?> cachedMap() throws IOException {
        return JSON.parseObject(Files.readAllBytes(cached("version.json").toPath()), Map.class);
    }

    /**
     * Counts all such warnings since the test began, so an unchanged count means no new ones.
     */
    private static long noInterfaceWarnings() {
        return ShadowLog.getLogsForTag("EgretNative").stream().filter(l -> l.msg.startsWith("no interface")).count();
    }

    @Test
    public void launchSetsUpTheEngineAndShowsItsRootView() {
        MainActivity app = launch().get();
        EgretNativeAndroid engine = app.getNativeAndroid();
        assertSame(engine.getRootFrameLayout(), ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(engine.config.showFPS);
        assertEquals(app.getExternalCacheDir().getPath(), engine.config.preloadPath);
    }

    @Test
    public void withoutGlEs2TheLaunchToastsAndShowsNothing() {
        // Calls device directly instead of launch(), which would set 2.0 again.
        device(0x10000);
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) app.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void firstLaunchCopiesTheBundledVersionMap() throws IOException {
        launch();
        assertEquals(bundledMap(), cachedMap());
    }

    @Test
    public void sameBuildNoLeavesTheCacheAlone() throws IOException {
        // Per the test's name, the cached map carries the bundled build_no. gone.png is kept, and
        // the map stays unchanged, even though the bundle has no such image.
        write("version.json", "{\"build_no\":\"1\",\"gone.png\":\"1\"}");
        write("gone.png.webp.png", "png");
        launch();
        assertEquals("1", cachedMap().get("gone.png"));
        assertTrue(cached("gone.png.webp.png").exists());
    }

    @Test
    public void newBuildNoDeletesRemovedAndChangedImagesAndKeepsTheRest() throws IOException {
        // build_no "0" differs from the bundle. gone.png, which the bundle lacks, is deleted, and
        // placeholder.png at "1" survives; the map is then replaced by the bundled one.
        write("version.json", "{\"build_no\":\"0\",\"gone.png\":\"1\",\"placeholder.png\":\"1\"}");
        write("gone.png.webp.png", "png");
        write("placeholder.png.webp.png", "png");
        launch();
        assertFalse(cached("gone.png.webp.png").exists());
        assertTrue(cached("placeholder.png.webp.png").exists());
        assertEquals(bundledMap(), cachedMap());

        // Same build_no mismatch, but placeholder.png is now at "0", a changed version, so its
        // image is deleted.
        write("version.json", "{\"build_no\":\"0\",\"placeholder.png\":\"0\"}");
        launch();
        assertFalse(cached("placeholder.png.webp.png").exists());
    }

    @Test
    public void callNativeLogLogsTheText() {
        page(launch().get(), "callNativeLog", "hello");
        assertEquals("Native get message: hello", ShadowLog.getLogsForTag("YMActivity.Base").get(0).msg);
    }

    @Test
    public void initAndroidRegistersTheHandlers() {
        MainActivity app = launch().get();
        for (String name : HANDLERS) {
            // Before init, each name logs one "no interface" warning.
            app.getNativeAndroid().callFromPage(name, "{}");
        }
        assertEquals(HANDLERS.length, noInterfaceWarnings());
        page(app, "init_android", "");
        assertEquals("init YOUR_TD_APP_ID play", ShadowLog.getLogsForTag("TalkingData").get(0).msg);
        for (String name : HANDLERS) {
            // TD_log_event is given a type; the others take "{}".
            page(app, name, name.equals("TD_log_event") ? "{\"type\":\"x\"}" : "{}");
        }
        assertEquals(HANDLERS.length, noInterfaceWarnings());
    }

    @Test
    public void upgradeAppOpensTheStoreAndFinishesOnlyWhenForced() {
        MainActivity app = launch().get();
        // Drops anything started during launch, so the next started activity is the store intent.
        shadowOf(app).clearNextStartedActivities();
        page(app, "upgrade_app", "false");
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galvonia.yhstore", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertFalse(app.isFinishing());
        page(app, "upgrade_app", "true");
        assertTrue(app.isFinishing());
    }

    @Test
    public void pauseResumeAndBackReachTheEngine() {
        ActivityController<MainActivity> controller = launch();
        // Clears the log, so the first EgretNative entries are the pause and the resume.
        ShadowLog.clear();
        controller.pause().resume();
        assertEquals("pause", ShadowLog.getLogsForTag("EgretNative").get(0).msg);
        assertEquals("resume", ShadowLog.getLogsForTag("EgretNative").get(1).msg);
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
    }
}
