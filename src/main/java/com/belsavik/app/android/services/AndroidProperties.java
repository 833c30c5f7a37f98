/*
 * Reads a Java properties file from the app's assets into memory when load() runs, and answers get
 * from that in-memory table. Before load, or after a load that fails, every get returns null.
 */
package com.belsavik.app.android.services;

import android.content.Context;
import android.util.Log;

import com.belsavik.common.core.platform.services.Properties;

import java.io.IOException;
import java.io.InputStream;

/**
 * Settings read from a properties file among the app's assets.
 */
public class AndroidProperties implements Properties {

    private final Context context;
    private final String assetName;
    private final java.util.Properties values = new java.util.Properties();

    public AndroidProperties(Context context) {
        // Uses app.properties as the asset name; a second set, such as the brand's, needs the
        // two-argument form.
        this(context, "app.properties");
    }

    public AndroidProperties(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
    }

    @Override
    public void load() {
        try (InputStream in = context.getAssets().open(assetName)) {
            // A repeated load adds to the keys already held and overwrites equal ones, because the
            // table is never cleared.
            values.load(in);
        } catch (IOException ex) {
            // A missing or unreadable asset is logged rather than thrown, so startup goes on with
            // whatever keys were read before the failure.
            Log.e("AndroidProperties", "Unable to load " + assetName + " " + ex);
        }
    }

    @Override
    public String get(String name) {
        return values.getProperty(name);
    }
}
