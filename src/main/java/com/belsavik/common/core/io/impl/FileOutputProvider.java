/*
 * A memberless class held in IoProviders.fileOutputProvider.
 */
package com.belsavik.common.core.io.impl;

public class FileOutputProvider {
}
