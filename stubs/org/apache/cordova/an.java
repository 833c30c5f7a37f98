// Stand-in for the Cordova host library's chrome client (not shipped with this app). The page
// calls a plugin with prompt(argsJson, "call:" + JSON.stringify([service, action, callbackId])).
package org.apache.cordova;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;

public class an extends WebChromeClient {

    private static final String CALL = "call:";
    private final DroidGap host;

    public an(DroidGap host, WebView view) {
        this.host = host;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (defaultValue == null || !defaultValue.startsWith(CALL)) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        try {
            JSONArray call = new JSONArray(defaultValue.substring(CALL.length()));
            host.exec(call.getString(0), call.getString(1), call.getString(2), message);
        } catch (JSONException ex) {
            Log.e("an", "Malformed call " + defaultValue);
        }
        result.confirm("");
        return true;
    }
}
