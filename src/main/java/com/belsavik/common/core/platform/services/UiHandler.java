package com.belsavik.common.core.platform.services;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The main thread's handler, with the app's private files.
 */
public interface UiHandler {

    /** @return the named file's contents, or null when there is no such file */
    InputStream openInputStream(String name) throws IOException;

    /** Creates or replaces the named file. */
    OutputStream openOutputStream(String name) throws IOException;

    /** Runs the task later on the main thread. */
    void post(Runnable task);
}
