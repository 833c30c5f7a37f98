/*
 * The contract that PerformCallTask calls through Bridge.handler; AndroidBridgeHandler reports
 * every problem as a failure Response.
 */
package com.belsavik.app.core.bridge;

import com.belsavik.common.core.platform.services.Request;
import com.belsavik.common.core.platform.services.Response;

public interface BridgeHandler {

    Response call(String action, Request request);
}
