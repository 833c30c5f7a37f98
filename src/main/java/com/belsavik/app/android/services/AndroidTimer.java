/*
 * Fills ServiceHolder.timer; Timer declares no methods, so none are implemented here.
 */
package com.belsavik.app.android.services;

import com.belsavik.common.core.platform.services.Timer;

public class AndroidTimer implements Timer {
}
