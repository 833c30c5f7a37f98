/*
 * Fills ServiceHolder.logger; Logger declares no methods, so none are implemented here.
 */
package com.belsavik.app.android.services;

import com.belsavik.common.core.platform.services.Logger;

public class AndroidLogger implements Logger {
}
