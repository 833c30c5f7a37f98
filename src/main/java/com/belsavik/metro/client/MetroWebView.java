/*
 * JavaScript is switched on in the constructor, before any page loads into the view; the launch
 * test checks this setting.
 */
package com.belsavik.metro.client;

import android.content.Context;
import android.webkit.WebView;

import org.apache.cordova.DroidGap;

/**
 * The app view: a WebView with JavaScript on, so the page can call its plugins.
 */
public class MetroWebView extends WebView {

    public MetroWebView(Context context, DroidGap host) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
