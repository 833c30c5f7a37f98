// Stand-in for the Google Analytics tracker library (not shipped with this app): each hit goes to
// the log under the tag "Analytics" and nowhere else.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class c {

    private static final c instance = new c();
    private String account;

    public static c a() {
        return instance;
    }

    /** Starts a session for the account. */
    public void a(String account, Context context) {
        this.account = account;
        Log.i("Analytics", "start " + account);
    }

    /** A page view. */
    public void a(String page) {
        Log.i("Analytics", account + " page " + page);
    }

    /** An event. */
    public void a(String category, String action, String label, int value) {
        Log.i("Analytics", account + " event " + category + "/" + action + "/" + label + "=" + value);
    }

    /** A custom variable. */
    public void a(int index, String name, String value, int scope) {
        Log.i("Analytics", account + " var " + index + " " + name + "=" + value + " scope " + scope);
    }
}
