/*
 * AndroidStartup calls load on both ServiceHolder sets; get then answers only from what was read.
 */
package com.belsavik.common.core.platform.services;

/**
 * Named settings, read once by load().
 */
public interface Properties {

    void load();

    /** @return the value, or null when there is none of that name */
    String get(String name);
}
