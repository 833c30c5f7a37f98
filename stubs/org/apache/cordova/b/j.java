// Stand-in for the Cordova host library's plugin result (not shipped with this app): a status,
// an optional message for answers that carry data, and whether the page keeps its callback.
package org.apache.cordova.b;

import org.json.JSONObject;

public class j {

    public final f status;
    /** The message as JSON text: a String is quoted, anything else (a JSONObject) written as it is. */
    public final String message;
    public boolean keepCallback;

    public j(f status) {
        // With no message this stores the text "null", whereas Cordova's plugin result fills in a
        // default message for the status.
        this(status, null);
    }

    public j(f status, Object message) {
        this.status = status;
        this.message = message instanceof String ? JSONObject.quote((String) message) : String.valueOf(message);
    }

    public void a(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }
}
