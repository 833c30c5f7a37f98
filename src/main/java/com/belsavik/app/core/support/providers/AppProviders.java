/*
 * Two static slots, null until assigned; platformProvider is typed Object, so any value fits it.
 */
package com.belsavik.app.core.support.providers;

public class AppProviders {

    public static Object platformProvider;
    public static DefaultClockProvider clockProvider;
}
