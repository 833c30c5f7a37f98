/*
 * The three strings that AndroidBridgeHandler's getDeviceInfo puts under platform, model and
 * osVersion.
 */
package com.belsavik.common.core.platform.services;

public interface DeviceInfo {

    String getPlatform();

    String getModel();

    String getOsVersion();
}
