/*
 * Eight static, non-final slots shared by every class that reads a service; each is null until
 * set, and reading one too early throws NullPointerException where it is used.
 */
package com.belsavik.common.core.platform.services;

/**
 * The platform's services, set once by the application before anything reads them.
 */
public class ServiceHolder {

    public static Properties appProperties;
    public static Properties brandProperties;
    public static Startup startup;
    public static DeviceInfo deviceInfo;
    public static UiHandler mainHandler;
    public static Timer timer;
    public static Logger logger;
    public static Storage storage;
}
