/*
 * Handles only the "hide" action, by casting e.a() to MetroClientActivity and calling hideSplash,
 * then answering f.OK. Any other action answers f.ERROR, and the cast throws ClassCastException if
 * e.a() is another type.
 */
package com.belsavik.app.android.services.plugins;

import com.belsavik.metro.client.MetroClientActivity;

import org.apache.cordova.b.f;
import org.apache.cordova.b.i;
import org.apache.cordova.b.j;
import org.json.JSONArray;

public class SplashScreen extends i {

    @Override
    public final j a(String action, JSONArray args, String callbackId) {
        j result = null;
        if (action.equals("hide")) {
            ((MetroClientActivity)e.a()).hideSplash();
            result = new j(f.OK);
        } else {
            result = new j(f.ERROR);
        }
        return result;
    }
}
