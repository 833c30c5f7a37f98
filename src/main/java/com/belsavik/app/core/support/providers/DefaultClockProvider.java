/*
 * A memberless class that serves as the type of AppProviders.clockProvider.
 */
package com.belsavik.app.core.support.providers;

public class DefaultClockProvider {
}
