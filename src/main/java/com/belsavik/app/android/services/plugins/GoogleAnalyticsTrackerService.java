/*
 * Routes an action string and its positional JSON arguments to one of four calls on the tracker
 * field: start, trackPageView, trackEvent and setCustomVariable. Each branch reads its arguments
 * from args, makes the call and answers f.OK. A missing or mistyped argument answers
 * f.JSON_EXCEPTION, and any other action answers f.INVALID_ACTION. callbackId is not read.
 */
package com.belsavik.app.android.services.plugins;

import com.google.android.apps.analytics.c;

import org.apache.cordova.b.f;
import org.apache.cordova.b.i;
import org.apache.cordova.b.j;
import org.json.JSONArray;
import org.json.JSONException;

public class GoogleAnalyticsTrackerService extends i {

    /**
     * Taken from c.a() once per plugin object; every branch uses this same field.
     */
    private c tracker = c.a();

    @Override
    public final j a(String action, JSONArray args, String callbackId) {
        j result = null;
        if (action.equals("start")) {
            String accountId;
            try {
                accountId = args.getString(0);
                tracker.a(accountId, this.e.a());
                result = new j(f.OK);
            } catch (JSONException e) {
                result = new j(f.JSON_EXCEPTION);
            }
        } else if (action.equals("trackPageView")) {
            String pageUrl;
            try {
                pageUrl = args.getString(0);
                tracker.a(pageUrl);
                result = new j(f.OK);
            } catch (JSONException e) {
                result = new j(f.JSON_EXCEPTION);
            }
        } else if (action.equals("trackEvent")) {
            String category;
            String eventAction;
            String label;
            int value;
            try {
                category = args.getString(0);
                eventAction = args.getString(1);
                label = args.getString(2);
                // getInt also accepts a numeric string such as "3". A non-numeric value throws, so
                // no event is sent.
                value = args.getInt(3);
                tracker.a(category, eventAction, label, value);
                result = new j(f.OK);
            } catch (JSONException e) {
                result = new j(f.JSON_EXCEPTION);
            }
        } else if (action.equals("setCustomVariable")) {
            int index;
            String name;
            String value;
            int scope;
            try {
                // Expected order is index, name, value, scope, for example [1, "plan", "basic",
                // 2].
                index = args.getInt(0);
                name = args.getString(1);
                value = args.getString(2);
                scope = args.getInt(3);
                tracker.a(index, name, value, scope);
                result = new j(f.OK);
            } catch (JSONException e) {
                result = new j(f.JSON_EXCEPTION);
            }
        } else {
            // equals is case sensitive, so "Start" lands here.
            result = new j(f.INVALID_ACTION);
        }
        return result;
    }
}
