/*
 * Adapts one JSONObject of call arguments to the Request interface.
 */
package com.belsavik.app.android.services;

import com.belsavik.common.core.platform.services.Request;

import org.json.JSONObject;

/**
 * A call's arguments as the page sent them, one JSON object.
 */
public class JsonRequest implements Request {

    private final JSONObject json;

    public JsonRequest(JSONObject json) {
        this.json = json;
    }

    @Override
    public String getString(String name) {
        // optString with a null fallback gives null for an absent key, and gives a number or
        // boolean that is present in its string form.
        return json.optString(name, null);
    }
}
