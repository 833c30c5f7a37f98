/*
 * Dispatches on the action string to one of four branches, each reading its arguments through
 * Request.getString and its data from the static services in ServiceHolder, so those services must
 * be set before the first call. Every outcome is returned as a Response: a map of values on
 * success, or a failure message for a missing argument, a lookup miss or an unknown action, rather
 * than an exception.
 */
package com.belsavik.app.android.services;

import com.belsavik.app.core.bridge.BridgeHandler;
import com.belsavik.common.core.platform.services.Request;
import com.belsavik.common.core.platform.services.Response;
import com.belsavik.common.core.platform.services.ServiceHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers the page's bridge calls from the services in ServiceHolder: getProperty {name},
 * getDeviceInfo {}, setItem {key, value} and getItem {key}. A missing field, an unknown name or
 * an unknown call answers a failure with a message.
 */
public class AndroidBridgeHandler implements BridgeHandler {

    @Override
    public Response call(String action, Request request) {
        // action is compared by calling equals on it, so a null action throws NullPointerException
        // instead of reaching the Unknown call failure.
        if (action.equals("getProperty")) {
            String name = request.getString("name");
            if (name == null) {
                return Response.failure("Missing field name");
            }
            // App properties first, then the brand's
            String value = ServiceHolder.appProperties.get(name);
            // A name present in both sets takes the app's value; brandProperties is consulted only
            // when the app lookup gives null.
            if (value == null) {
                value = ServiceHolder.brandProperties.get(name);
            }
            return value == null ? Response.failure("Unknown property " + name) : valueResponse(value);
        } else if (action.equals("getDeviceInfo")) {
            Map<String, String> values = new HashMap<String, String>();
            // The request is not read here; the three device values go back together in one map,
            // for example platform=Android plus the build's model and release.
            values.put("platform", ServiceHolder.deviceInfo.getPlatform());
            values.put("model", ServiceHolder.deviceInfo.getModel());
            values.put("osVersion", ServiceHolder.deviceInfo.getOsVersion());
            return Response.success(values);
        } else if (action.equals("setItem")) {
            String key = request.getString("key");
            String value = request.getString("value");
            if (key == null || value == null) {
                // When both fields are absent, only key is named, because the test on key is made
                // first.
                return Response.failure("Missing field " + (key == null ? "key" : "value"));
            }
            ServiceHolder.storage.setItem(key, value);
            // Success carries an empty map, which SendMessageTask turns into the payload {}.
            return Response.success(Collections.<String, String>emptyMap());
        } else if (action.equals("getItem")) {
            String key = request.getString("key");
            if (key == null) {
                return Response.failure("Missing field key");
            }
            String value = ServiceHolder.storage.getItem(key);
            // An absent key becomes a failure, not an empty success, so the page tells it apart
            // from other failures only by the message text.
            return value == null ? Response.failure("No item " + key) : valueResponse(value);
        }
        // Any action not matched above ends here, including a differently cased one such as
        // GetItem, since equals is case-sensitive.
        return Response.failure("Unknown call " + action);
    }

    /**
     * Wraps one string as a map with the single key value, the shape shared by getProperty and
     * getItem answers.
     */
    private static Response valueResponse(String value) {
        return Response.success(Collections.singletonMap("value", value));
    }
}
