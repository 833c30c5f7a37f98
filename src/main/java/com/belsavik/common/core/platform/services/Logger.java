/*
 * Declares no methods; it serves as the type of ServiceHolder.logger.
 */
package com.belsavik.common.core.platform.services;

public interface Logger {
}
