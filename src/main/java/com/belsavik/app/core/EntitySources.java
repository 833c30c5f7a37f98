/*
 * Three compile-time constant names; as static final String literals, they are copied into each
 * class that uses them.
 */
package com.belsavik.app.core;

/**
 * The names of the entity sources, in the order they are tried.
 */
public class EntitySources {

    public static final String primarySource = "primary";
    public static final String secondarySource = "secondary";
    public static final String fallbackSource = "fallback";
}
