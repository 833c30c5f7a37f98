// Stand-in for the Cordova host library's activity (not shipped with this app): it puts the app
// view up, creates the plugins named in res/xml/plugins.xml on their first call, runs them and
// sends their results to the page.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.b.f;
import org.apache.cordova.b.i;
import org.apache.cordova.b.j;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class DroidGap extends Activity {

    /** The app view. */
    public WebView a;
    private final Map<String, String> pluginClasses = new HashMap<String, String>();
    private final Map<String, i> plugins = new HashMap<String, i>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = getResources().getIdentifier("plugins", "xml", getPackageName());
        try (XmlResourceParser xml = getResources().getXml(id)) {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && xml.getName().equals("plugin")) {
                    pluginClasses.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception ex) {
            Log.e("DroidGap", "Unable to read plugins.xml " + ex);
        }
    }

    /** Puts the app view up with its clients. */
    public void a(WebView view, WebViewClient webViewClient, an chromeClient) {
        a = view;
        view.setWebViewClient(webViewClient);
        view.setWebChromeClient(chromeClient);
        setContentView(view);
    }

    public void a(String url) {
        a.loadUrl(url);
    }

    public Activity a() {
        return this;
    }

    /** Runs a call from the page on the named plugin, creating it on its first call. */
    void exec(String service, String action, String callbackId, String argsJson) {
        i plugin = plugins.get(service);
        if (plugin == null) {
            try {
                plugin = (i) Class.forName(pluginClasses.get(service)).getDeclaredConstructor().newInstance();
            } catch (Exception ex) {
                sendResult(new j(f.ERROR, "No plugin " + service), callbackId);
                return;
            }
            plugin.e = this;
            plugins.put(service, plugin);
        }
        JSONArray args;
        try {
            args = new JSONArray(argsJson);
        } catch (JSONException ex) {
            sendResult(new j(f.JSON_EXCEPTION), callbackId);
            return;
        }
        sendResult(plugin.a(action, args, callbackId), callbackId);
    }

    /** Sends a result other than NO_RESULT to the page for the callback id. */
    public void sendResult(j result, String callbackId) {
        if (result.status != f.NO_RESULT) {
            a.loadUrl("javascript:cordova.callback(" + JSONObject.quote(callbackId) + ","
                    + JSONObject.quote(result.status.name()) + "," + result.message + "," + result.keepCallback + ")");
        }
    }
}
