/*
 * start() needs ServiceHolder.appProperties and brandProperties to be assigned beforehand, since a
 * null one throws NullPointerException; until it runs, their get calls answer null.
 */
package com.belsavik.app.android.services;

import android.content.Context;

import com.belsavik.common.core.platform.services.ServiceHolder;
import com.belsavik.common.core.platform.services.Startup;

public class AndroidStartup implements Startup {

    public AndroidStartup(Context context) {
    }

    /** Loads the app's and the brand's properties. */
    @Override
    public void start() {
        ServiceHolder.appProperties.load();
        ServiceHolder.brandProperties.load();
    }
}
