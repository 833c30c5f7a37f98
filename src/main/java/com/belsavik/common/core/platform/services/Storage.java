/*
 * The contract for AndroidStorage; getItem returns what setItem last stored under the same key.
 */
package com.belsavik.common.core.platform.services;

/**
 * Named values kept across launches.
 */
public interface Storage {

    /** @return the value, or null when none is kept under that key */
    String getItem(String key);

    void setItem(String key, String value);
}
