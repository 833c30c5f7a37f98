/*
 * One static slot, null until assigned; PerformCallTask reads it on every call.
 */
package com.belsavik.app.core.bridge;

/**
 * Where the page's bridge calls are answered; set by the application.
 */
public class Bridge {

    public static BridgeHandler handler;
}
