/*
 * Captures one call's action, arguments and callback id so that the call can run later on
 * whichever thread runs the task. run passes the resulting Response straight to the bridge's
 * sendMessage.
 */
package com.belsavik.app.android.services.plugins;

import com.belsavik.app.android.services.JsonRequest;
import com.belsavik.app.core.bridge.Bridge;

/**
 * Runs one bridge call through Bridge.handler and hands its Response to the bridge for the page.
 */
public class PerformCallTask implements Runnable {

    private final JavaScriptBridge bridge;
    private final String action;
    private final JsonRequest request;
    private final String callbackId;

    public PerformCallTask(JavaScriptBridge bridge, String action, JsonRequest request, String callbackId) {
        this.bridge = bridge;
        this.action = action;
        this.request = request;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        // Bridge.handler is read when the task runs, not when it is built, so it must be set by
        // then or this line throws NullPointerException.
        bridge.sendMessage(Bridge.handler.call(action, request), callbackId);
    }
}
