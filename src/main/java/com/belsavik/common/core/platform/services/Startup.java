/*
 * AndroidStartup's start loads both property sets held in ServiceHolder.
 */
package com.belsavik.common.core.platform.services;

public interface Startup {

    void start();
}
