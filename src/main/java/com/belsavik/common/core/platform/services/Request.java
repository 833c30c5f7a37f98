package com.belsavik.common.core.platform.services;

/**
 * A call's arguments, by name.
 */
public interface Request {

    /** @return the named field as a string, or null when the call has none */
    String getString(String name);
}
