/*
 * Only the two factories can build a Response, since the constructor is private. success leaves
 * message null and failure leaves values null, so readers check succeeded before reading either
 * field; success(null) leaves both null.
 */
package com.belsavik.common.core.platform.services;

import java.util.Map;

/**
 * A call's answer: success with named values, or failure with a message.
 */
public class Response {

    public final boolean succeeded;
    /**
     * The map is held as passed, not copied, so changes the caller makes to it after success show
     * through.
     */
    public final Map<String, String> values;
    public final String message;

    private Response(boolean succeeded, Map<String, String> values, String message) {
        this.succeeded = succeeded;
        this.values = values;
        this.message = message;
    }

    public static Response success(Map<String, String> values) {
        return new Response(true, values, null);
    }

    public static Response failure(String message) {
        return new Response(false, null, message);
    }
}
