/*
 * AppProviders.platformProvider is typed Object, so an instance of this memberless class can fill
 * it.
 */
package com.belsavik.app.android.support.providers;

public class AndroidPlatformProvider {
}
