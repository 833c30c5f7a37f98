/*
 * Takes the same Response that BridgeHandler.call returns, so a handler's answer and its delivery
 * to the page make one round trip.
 */
package com.belsavik.app.core.bridge;

import com.belsavik.common.core.platform.services.Response;

/**
 * Delivers a call's Response to the page that made the call with callbackId.
 */
public interface MessageSender {

    void sendMessage(Response response, String callbackId);
}
