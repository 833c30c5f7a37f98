/*
 * Turns a Response into the host's result object and passes it to the bridge's sendResult under
 * the same callback id.
 */
package com.belsavik.app.android.services.plugins;

import com.belsavik.common.core.platform.services.Response;

import org.apache.cordova.b.f;
import org.apache.cordova.b.j;
import org.json.JSONObject;

/**
 * Sends a bridge call's Response to the page for its callback id: OK with its values, or ERROR
 * with its message.
 */
public class SendMessageTask implements Runnable {

    private final JavaScriptBridge bridge;
    private final Response response;
    private final String callbackId;

    public SendMessageTask(JavaScriptBridge bridge, Response response, String callbackId) {
        this.bridge = bridge;
        this.response = response;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        // On success the values map becomes a JSON object: a key a with value 1 gives {"a":"1"},
        // and an empty map gives {}. On failure only the message is sent, with status ERROR.
        j result = response.succeeded
                ? new j(f.OK, new JSONObject(response.values))
                : new j(f.ERROR, response.message);
        bridge.sendResult(result, callbackId);
    }
}
