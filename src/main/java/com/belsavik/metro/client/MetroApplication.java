/*
 * Fills the static service slots in ServiceHolder, IoProviders, AppProviders and Bridge when the
 * process starts, which is before any activity's onCreate. Platform services come first, then
 * ServiceHolder.startup.start() runs, and only after that are the entity, file, platform and clock
 * providers and the bridge handler set. Other code reads these fields directly, for example the
 * activity's ServiceHolder.mainHandler.openInputStream and the bridge's mainHandler.post, so they
 * must be set here before that code runs.
 */
package com.belsavik.metro.client;

import android.app.Application;
import android.os.Handler;

import com.belsavik.app.android.services.AndroidBridgeHandler;
import com.belsavik.app.android.services.AndroidDeviceInfo;
import com.belsavik.app.android.services.AndroidLogger;
import com.belsavik.app.android.services.AndroidProperties;
import com.belsavik.app.android.services.AndroidStartup;
import com.belsavik.app.android.services.AndroidStorage;
import com.belsavik.app.android.services.AndroidTimer;
import com.belsavik.app.android.services.MainHandler;
import com.belsavik.app.android.support.providers.AndroidPlatformProvider;
import com.belsavik.app.core.EntitySources;
import com.belsavik.app.core.bridge.Bridge;
import com.belsavik.app.core.support.providers.AppProviders;
import com.belsavik.app.core.support.providers.DefaultClockProvider;
import com.belsavik.common.core.io.IoProviders;
import com.belsavik.common.core.io.impl.EntityProvider;
import com.belsavik.common.core.io.impl.FileInputProvider;
import com.belsavik.common.core.io.impl.FileOutputProvider;
import com.belsavik.common.core.platform.services.ServiceHolder;

import java.util.Vector;

public class MetroApplication extends Application {

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Two property sources are used: brand.properties named explicitly, and whatever the
        // one-argument AndroidProperties constructor opens.
        ServiceHolder.brandProperties = new AndroidProperties(this, "brand.properties");
        ServiceHolder.startup = new AndroidStartup(this);
        ServiceHolder.appProperties = new AndroidProperties(this);
        ServiceHolder.deviceInfo = new AndroidDeviceInfo();

        // Application.onCreate runs on the main thread, so this Handler is bound to the main
        // looper.
        ServiceHolder.mainHandler = new MainHandler(this, new Handler());
        ServiceHolder.timer = new AndroidTimer();
        ServiceHolder.logger = new AndroidLogger();
        ServiceHolder.storage = new AndroidStorage(this);

        // start() runs after the properties, device info, handler, timer, logger and storage slots
        // are set. The IoProviders, AppProviders and Bridge slots below are still unset at that
        // point.
        ServiceHolder.startup.start();

        // Index is priority: primary at 0, secondary at 1, fallback at 2. Each insert is at the
        // current size, so this appends in that order.
        Vector entityProviderPriorities = new Vector(3);
        entityProviderPriorities.insertElementAt(EntitySources.primarySource, 0);
        entityProviderPriorities.insertElementAt(EntitySources.secondarySource, 1);
        entityProviderPriorities.insertElementAt(EntitySources.fallbackSource, 2);
        IoProviders.entityProvider = new EntityProvider(entityProviderPriorities);

        IoProviders.fileOutputProvider = new FileOutputProvider();
        IoProviders.fileInputProvider = new FileInputProvider();

        AppProviders.platformProvider = new AndroidPlatformProvider();

        AppProviders.clockProvider = new DefaultClockProvider();

        Bridge.handler = new AndroidBridgeHandler();
    }
}
