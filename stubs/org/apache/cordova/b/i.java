// Stand-in for the Cordova host library's plugin base (not shipped with this app). The host
// creates each plugin once, sets e, and runs a for every call from the page.
package org.apache.cordova.b;

import org.apache.cordova.DroidGap;
import org.json.JSONArray;

public abstract class i {

    /** The host that created this plugin. */
    public DroidGap e;

    public abstract j a(String action, JSONArray args, String callbackId);

    /** Sends a result to the page later than the call, for the call's callback id. */
    public void sendResult(j result, String callbackId) {
        e.sendResult(result, callbackId);
    }
}
