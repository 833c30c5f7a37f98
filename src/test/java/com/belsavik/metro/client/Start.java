/*
 * Hosts the app for interactive use and supplies the helpers that the activity test imports. Each
 * helper acts as the page or the user would: call builds the prompt the chrome client treats as a
 * plugin call, pageGets runs what the main looper has queued and returns the last URL loaded,
 * pressBack sends a key down and up, and splashShown inspects the content view's top child.
 * Because the call counter is static, callback ids keep rising across all calls in one run.
 */
package com.belsavik.metro.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, its host here, and plays the page: each typed line
 * `Service action [JSON args]` is one call from the page, `back` presses the back key.
 * Not a test: `mvn -q process-test-classes exec:java@start` runs it (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Numbers callback ids cb1, cb2 and so on; it is never reset, so ids stay unique within one
     * JVM.
     */
    private static int calls;

    public static void main(String[] args) {
        // Runs start as a JUnit test so that Robolectric's runner sets up the Android environment
        // the activity needs.
        List<Failure> failures = JUnitCore.runClasses(Start.class).getFailures();
        for (Failure failure : failures) {
            System.out.println(failure.getTrace());
        }
        // Robolectric's main thread would keep Maven waiting
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        // Sends the app's log lines to the console, so plugin logs such as analytics hits appear
        // as they happen.
        ShadowLog.stream = System.out;
        MetroClientActivity activity = Robolectric.buildActivity(MetroClientActivity.class).setup().get();
        System.out.println("App view loaded: " + shadowOf(activity.a).getLastLoadedUrl());
        System.out.println("Splash shown: " + splashShown(activity));
        System.out.println("Type `Service action [JSON args]` or `back`, one a line; end with Ctrl-D.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Splits into at most three words, so the JSON arguments may contain spaces: for
            // Bridge getItem [{"key": "a"}] the whole array stays together in words[2].
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].equals("back")) {
                int goneBack = shadowOf(activity.a).getGoBackInvocations();
                pressBack(activity);
                // Compares goBack counts before and after the press to tell whether the app view
                // went back.
                System.out.println("App view went back: " + (shadowOf(activity.a).getGoBackInvocations() > goneBack)
                        + "; activity finishing: " + activity.isFinishing());
            } else if (words.length > 1) {
                String before = shadowOf(activity.a).getLastLoadedUrl();
                // Without arguments the call sends an empty JSON array.
                call(activity, words[0], words[1], words.length > 2 ? words[2] : "[]");
                String answer = pageGets(activity);
                // Callback ids differ on every call, so an unchanged last URL means no answer was
                // loaded for this call.
                System.out.println("Page gets: " + (answer.equals(before) ? "nothing" : answer));
                System.out.println("Splash shown: " + splashShown(activity));
            }
        }
    }

    /** Makes a call as the page does, through the app view's chrome client; returns its callback id. */
    static String call(MetroClientActivity activity, String service, String action, String args) {
        // Pre-increment, so the first call gets cb1.
        String callbackId = "cb" + ++calls;
        WebView view = activity.a;
        // The args text goes as the prompt message and the call descriptor as its default value,
        // for example call:["JavaScriptBridge","getItem","cb1"], which is the form an.onJsPrompt
        // looks for; the result's callback does nothing.
        view.getWebChromeClient().onJsPrompt(view, view.getUrl(), args,
                "call:" + new JSONArray(Arrays.asList(service, action, callbackId)), new JsPromptResult(result -> { }));
        return callbackId;
    }

    /** Lets the main looper run what was posted; returns the last URL the app view loaded. */
    static String pageGets(MetroClientActivity activity) {
        // idle runs every task already posted to the main looper, such as the tasks that answer
        // bridge calls.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.a).getLastLoadedUrl();
    }

    /** Presses and lets go of the back key. */
    static void pressBack(MetroClientActivity activity) {
        // Sends a full press, down then up, as a real key would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Whether the splash is on top of the content and visible. */
    static boolean splashShown(MetroClientActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child is the one drawn on top; for an empty content view the index is -1 and
        // getChildAt returns null, so the result is false.
        View top = content.getChildAt(content.getChildCount() - 1);
        // Both must hold: an ImageView still on top but hidden counts as not shown.
        return top instanceof ImageView && top.getVisibility() == View.VISIBLE;
    }
}
