/*
 * Launches MetroClientActivity under Robolectric before each test and drives it as the page would,
 * through Start's helpers. Start.call hands a prompt to the chrome client, and pageGets idles the
 * main looper and returns the last URL loaded, which is where each answer lands as a
 * javascript:cordova.callback URL. The tests cover service wiring at launch, the splash, the back
 * key, the analytics plugin's logged hits, and the bridge's answers and failures.
 */
package com.belsavik.metro.client;

import static com.belsavik.metro.client.Start.pageGets;
import static com.belsavik.metro.client.Start.pressBack;
import static com.belsavik.metro.client.Start.splashShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belsavik.app.core.bridge.Bridge;
import com.belsavik.app.core.support.providers.AppProviders;
import com.belsavik.common.core.io.IoProviders;
import com.belsavik.common.core.platform.services.ServiceHolder;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app as it starts, and the page's calls to its three plugins through the chrome client. */
@RunWith(RobolectricTestRunner.class)
public class MetroClientActivityTest {

    /**
     * Service names as the page passes them; DroidGap maps each name to a plugin class through
     * plugins.xml.
     */
    private static final String ANALYTICS = "GoogleAnalyticsTrackerService";
    private static final String BRIDGE = "JavaScriptBridge";
    private MetroClientActivity activity;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, so services are wired and
        // the first page is loaded before each test runs.
        activity = Robolectric.buildActivity(MetroClientActivity.class).setup().get();
    }

    /** Calls as the page does; returns the message of the page's answer, which must carry status for the call. */
    private String call(String service, String action, String args, String status) {
        String callbackId = Start.call(activity, service, action, args);
        String url = pageGets(activity);
        // An answer URL has the form cordova.callback(id, status, payload, keepCallback). For
        // callback cb3 and status OK the prefix is javascript:cordova.callback("cb3","OK", and the
        // payload is whatever lies between that prefix and ,false).
        String prefix = "javascript:cordova.callback(\"" + callbackId + "\",\"" + status + "\",";
        // Passing url as the message shows the actual URL when the status or the keepCallback flag
        // differs from what is expected.
        assertTrue(url, url.startsWith(prefix) && url.endsWith(",false)"));
        // Returns the payload text, for example {"value":"1"} for a getItem answer, or a quoted
        // message for an ERROR.
        return url.substring(prefix.length(), url.length() - ",false)".length());
    }

    private static List<String> logs(String tag) {
        // Lists the messages logged under a tag in the order they were written, so tests can
        // compare them with an expected list.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static long unpackFailures() {
        // Counts the activity's log lines that start with Unable to open wwwData; the launch test
        // expects two per launch.
        return logs("MetroClientActivity").stream().filter(msg -> msg.startsWith("Unable to open wwwData")).count();
    }

    @Test
    public void launchWiresServicesAndShowsIndexUnderSplash() {
        // Every slot in ServiceHolder, IoProviders, AppProviders and Bridge must be filled by the
        // launch before any call can be served.
        for (Object service : new Object[] {ServiceHolder.appProperties, ServiceHolder.brandProperties,
                ServiceHolder.startup, ServiceHolder.deviceInfo, ServiceHolder.mainHandler, ServiceHolder.timer,
                ServiceHolder.logger, ServiceHolder.storage, IoProviders.entityProvider, IoProviders.fileInputProvider,
                IoProviders.fileOutputProvider, AppProviders.platformProvider, AppProviders.clockProvider, Bridge.handler}) {
            assertNotNull(service);
        }
        // Shows that app.properties was read during launch: appVersion gives 1.0.
        assertEquals("1.0", ServiceHolder.appProperties.get("appVersion"));
        // First launch tries resData.mp3 (test data that decrypt refuses), then wwwData.mp3; neither unpacks
        assertEquals(2, unpackFailures());
        // Nothing was unpacked, so the next launch tries resData.mp3 again
        Robolectric.buildActivity(MetroClientActivity.class).setup();
        // Two failures per launch and two launches in this test make 2 + 2 = 4.
        assertEquals(4, unpackFailures());
        // activity.a is the app view; it still loads index.html even though neither bundle
        // unpacked.
        assertTrue(shadowOf(activity.a).getLastLoadedUrl().endsWith("/index.html"));
        assertTrue(activity.a.getSettings().getJavaScriptEnabled());
        // The splash stays on top after launch until the page asks to hide it.
        assertTrue(splashShown(activity));
    }

    @Test
    public void pageHidesSplash() {
        // hide answers OK and leaves the splash hidden; show, called afterwards, answers ERROR.
        call("SplashScreen", "hide", "[]", "OK");
        assertFalse(splashShown(activity));
        call("SplashScreen", "show", "[]", "ERROR");
    }

    @Test
    public void backKeyGoesBackInAppViewOrIsConsumed() {
        // With no history, back neither calls goBack nor finishes the activity, so the key press
        // is consumed.
        pressBack(activity);
        assertEquals(0, shadowOf(activity.a).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Two history entries give the app view one page to go back to.
        shadowOf(activity.a).pushEntryToHistory("file:///www/index.html");
        shadowOf(activity.a).pushEntryToHistory("file:///www/tickets.html");
        pressBack(activity);
        // Going back lands on the earlier entry, and the activity still stays open.
        assertEquals("file:///www/index.html", activity.a.getUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void analyticsActionsReachTracker() {
        // start must come first, because each later hit is logged with the account it set, for
        // example UA-1 page /tickets.
        call(ANALYTICS, "start", "[\"UA-1\"]", "OK");
        call(ANALYTICS, "trackPageView", "[\"/tickets\"]", "OK");
        // The arguments are positional JSON: category, action, label, then an integer value,
        // logged as ticket/buy/zone1=2.
        call(ANALYTICS, "trackEvent", "[\"ticket\",\"buy\",\"zone1\",2]", "OK");
        // The arguments are index, name, value and scope; both numbers must be integers.
        call(ANALYTICS, "setCustomVariable", "[1,\"fare\",\"adult\",3]", "OK");
        // One log line per hit, in call order.
        assertEquals(Arrays.asList("start UA-1", "UA-1 page /tickets", "UA-1 event ticket/buy/zone1=2",
                "UA-1 var 1 fare=adult scope 3"), logs("Analytics"));
    }

    @Test
    public void analyticsRefusesBadArgumentsAndUnknownActions() {
        // A missing argument and a string where an integer is expected both answer JSON_EXCEPTION;
        // stop, which is not an action of this plugin, answers INVALID_ACTION.
        call(ANALYTICS, "trackPageView", "[]", "JSON_EXCEPTION");
        call(ANALYTICS, "setCustomVariable", "[\"one\",\"fare\",\"adult\",3]", "JSON_EXCEPTION");
        call(ANALYTICS, "stop", "[]", "INVALID_ACTION");
        // Refused calls log nothing at all.
        assertTrue(logs("Analytics").isEmpty());
    }

    @Test
    public void bridgeAnswersEachCallLaterForItsCallbackId() {
        // Start.call returns before any answer is loaded; the answer arrives only once the main
        // looper runs.
        String callbackId = Start.call(activity, BRIDGE, "setItem", "[{\"key\":\"a\",\"value\":\"1\"}]");
        // Before the looper idles, no URL for this callback id has been loaded, so the bridge
        // answers afterwards and not inside the prompt.
        assertFalse(shadowOf(activity.a).getLastLoadedUrl().contains(callbackId));
        // setItem answers OK with the empty payload {} and keepCallback false.
        assertEquals("javascript:cordova.callback(\"" + callbackId + "\",\"OK\",{},false)", pageGets(activity));
        call(BRIDGE, "setItem", "[{\"key\":\"b\",\"value\":\"2\"}]", "OK");
        // Each key reads back its own value, so the two setItem calls did not overwrite each
        // other.
        assertEquals("{\"value\":\"1\"}", call(BRIDGE, "getItem", "[{\"key\":\"a\"}]", "OK"));
        assertEquals("{\"value\":\"2\"}", call(BRIDGE, "getItem", "[{\"key\":\"b\"}]", "OK"));
        // getProperty serves names from both property sets, the app's and the brand's.
        assertEquals("{\"value\":\"1.0\"}", call(BRIDGE, "getProperty", "[{\"name\":\"appVersion\"}]", "OK"));
        assertEquals("{\"value\":\"MBTA\"}", call(BRIDGE, "getProperty", "[{\"name\":\"brandName\"}]", "OK"));
        // Only the platform entry is checked, because model and version come from the device that
        // Robolectric imitates.
        assertTrue(call(BRIDGE, "getDeviceInfo", "[{}]", "OK").contains("\"platform\":\"Android\""));
    }

    @Test
    public void bridgeFailures() {
        // A first argument that is not a JSON object is refused at once
        String callbackId = Start.call(activity, BRIDGE, "getItem", "[\"a\"]");
        // This answer is already loaded without idling the looper: the refusal is sent during the
        // prompt itself, with a null payload.
        assertEquals("javascript:cordova.callback(\"" + callbackId + "\",\"ERROR\",null,false)",
                shadowOf(activity.a).getLastLoadedUrl());
        // An empty object reaches the handler, and the handler names the missing field.
        assertEquals("\"Missing field key\"", call(BRIDGE, "getItem", "[{}]", "ERROR"));
        // With key present and value absent, the failure names value.
        assertEquals("\"Missing field value\"", call(BRIDGE, "setItem", "[{\"key\":\"a\"}]", "ERROR"));
        // c is never stored by these tests, so getItem fails with No item c.
        assertEquals("\"No item c\"", call(BRIDGE, "getItem", "[{\"key\":\"c\"}]", "ERROR"));
        // A name found in neither property set gives Unknown property.
        assertEquals("\"Unknown property colour\"", call(BRIDGE, "getProperty", "[{\"name\":\"colour\"}]", "ERROR"));
        // The answer carries the handler's own Unknown call message, so the unknown action reached
        // the handler instead of being refused as INVALID_ACTION.
        assertEquals("\"Unknown call deleteItem\"", call(BRIDGE, "deleteItem", "[{}]", "ERROR"));
    }
}
