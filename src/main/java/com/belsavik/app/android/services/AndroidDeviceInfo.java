/*
 * Answers DeviceInfo with the fixed name Android and the running device's Build.MODEL and
 * Build.VERSION.RELEASE, read on each call.
 */
package com.belsavik.app.android.services;

import android.os.Build;

import com.belsavik.common.core.platform.services.DeviceInfo;

public class AndroidDeviceInfo implements DeviceInfo {

    @Override
    public String getPlatform() {
        return "Android";
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
