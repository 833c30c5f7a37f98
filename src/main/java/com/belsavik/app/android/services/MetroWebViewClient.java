/*
 * A WebViewClient subclass that overrides nothing, so page loading in the app view follows
 * WebViewClient's default handling.
 */
package com.belsavik.app.android.services;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.DroidGap;

import java.io.File;

/**
 * The app view's client for the web content unpacked into dir.
 */
public class MetroWebViewClient extends WebViewClient {

    public MetroWebViewClient(DroidGap activity, WebView view, File dir) {
    }
}
