/*
 * Runs the app's MainActivity under Robolectric in one of two ways: line by line from standard
 * input through run(), which main starts with JUnitCore, or through the static helpers that the
 * test classes import. launch() must come first, because it calls device(), which sets the shared
 * background executor that settle() drains; settle(), page() or answer() before any launch meet a
 * null executor. page() and answer() both end in settle(), so once they return, every reply the
 * app made is already in its list of calls to the page.
 */
package com.galvonia.yhstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: launches MainActivity under Robolectric, the host here, and plays the page's part.
 * Each line of standard input "<interface> <message>" goes to the interface that the app
 * registered under that name; a line "@result <resultCode> [key=value ...]" answers the activity
 * last started for a result. After each line the app's queued and background work finishes, then
 * each call the app made to the page is printed as "<name> <message>", each activity it started as
 * "started <action> <intent>", and "finishing" once it finishes. End of input ends the run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * A key is word characters, and its value runs lazily up to the next " key=" or the end, so a
     * value may hold spaces. For example, "id=42 name=Ann Lee" gives id to "42" (the lookahead
     * stops at " name=") and name to "Ann Lee". A value that itself contains " word=" is split
     * there.
     */
    private static final Pattern EXTRA = Pattern.compile("(\\w+)=(.*?)(?= \\w+=|$)");
    /**
     * Replaced by every device() call and drained by settle(); it stays null until the first
     * device() or launch().
     */
    private static PausedExecutorService background;

    /**
     * JUnitCore runs the single test run() inside Robolectric's sandbox, which is where the input
     * loop lives. Failure traces go to standard error, and the exit status is 0 only when the run
     * passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The device's part: it reports this OpenGL ES version, and AsyncTask work runs in settle(). */
    public static void device(int glEsVersion) {
        // reqGlEsVersion packs the major version into the upper 16 bits and the minor into the
        // lower, so 0x20000 is 2.0 and 0x10000 is 1.0.
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = glEsVersion;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // AsyncTask work now waits in this paused executor until settle() calls runAll, so a test
        // sees it run at a known point.
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    public static ActivityController<MainActivity> launch() {
        // OpenGL ES 2.0; it must be set before the activity is built, so that the startup check
        // reads it.
        device(0x20000);
        // setup() drives create, start and resume, so startup code runs here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    /** Lets the queued work on the main thread and the background work finish. */
    public static void settle() {
        do {
            // Main-thread work may queue background tasks, and those may post back to the main
            // thread. For example, a call that posts one AsyncTask gives pass 1: idle, then runAll
            // returns 1; pass 2: idle runs the posted result, then runAll returns 0 and the loop
            // stops.
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    /** The page calls the app's interface name, and the app's work finishes. */
    public static void page(MainActivity app, String name, String message) {
        // Delivers the message as if the page had sent it; nothing runs to completion until
        // settle().
        app.getNativeAndroid().callFromPage(name, message);
        settle();
    }

    /** Answers the activity that the app last started for a result, as the user leaves it. */
    public static void answer(MainActivity app, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        // receiveResult matches the recorded intent back to its request code and calls the
        // activity's onActivityResult.
        shadowOf(app).receiveResult(started.intent, resultCode, data);
        settle();
    }

    /**
     * Gives null before the app has made any call, which LoginTest relies on.
     */
    public static String lastCall(MainActivity app) {
        List<String> calls = app.getNativeAndroid().getCallsToPage();
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    @Test
    public void run() throws IOException {
        // Echoes every Log call to standard output while it is still kept for ShadowLog queries.
        ShadowLog.stream = System.out;
        MainActivity app = launch().get();
        // This is the app's live list, so printed walks forward over whatever each line appended.
        List<String> calls = app.getNativeAndroid().getCallsToPage();
        int printed = 0;
        boolean finishing = false;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // trim and a limit of 2 keep the whole message, spaces included, after the first word.
            // A blank line leaves parts[0] empty and is skipped, and "init_android" alone gives an
            // empty message.
            String[] parts = line.trim().split(" ", 2);
            String rest = parts.length > 1 ? parts[1] : "";
            if (parts[0].isEmpty()) {
                continue;
            } else if (parts[0].equals("@result")) {
                // "@result -1 id=42" gives result code -1 (Activity.RESULT_OK) and the extra
                // id=42. A code that is not a number throws NumberFormatException, which ends the
                // run as a failure.
                String[] result = rest.split(" ", 2);
                Intent data = new Intent();
                Matcher extra = EXTRA.matcher(result.length > 1 ? result[1] : "");
                while (extra.find()) {
                    data.putExtra(extra.group(1), extra.group(2));
                }
                answer(app, Integer.parseInt(result[0]), data);
            } else {
                page(app, parts[0], rest);
            }
            for (; printed < calls.size(); printed++) {
                System.out.println(calls.get(printed));
            }
            // Each getNextStartedActivity call removes the intent it returns, so every started
            // activity is printed once; toUri(0) includes its extras.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("started " + started.getAction() + " " + started.toUri(0));
            }
            // isFinishing stays true once set, so the flag keeps "finishing" from being printed
            // after every later line.
            if (app.isFinishing() && !finishing) {
                finishing = true;
                System.out.println("finishing");
            }
        }
    }
}
