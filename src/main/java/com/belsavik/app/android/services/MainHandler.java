/*
 * Implements UiHandler: tasks go to the Handler passed in and run on that handler's thread, and
 * named files are opened in the app's private files directory through the Context.
 */
package com.belsavik.app.android.services;

import android.content.Context;
import android.os.Handler;

import com.belsavik.common.core.platform.services.UiHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Posts to the given handler, and opens the app's private files.
 */
public class MainHandler implements UiHandler {

    private final Context context;
    private final Handler handler;

    public MainHandler(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public InputStream openInputStream(String name) throws IOException {
        try {
            // A file that does not exist comes back as null rather than as an exception, as
            // UiHandler promises.
            return context.openFileInput(name);
        } catch (FileNotFoundException ex) {
            return null;
        }
    }

    @Override
    public OutputStream openOutputStream(String name) throws IOException {
        // MODE_PRIVATE replaces an existing file rather than appending to it, so each open starts
        // the file empty.
        return context.openFileOutput(name, Context.MODE_PRIVATE);
    }

    @Override
    public void post(Runnable task) {
        // The task is queued and runs later on the handler's thread, never inside this call, even
        // when post is called from that same thread.
        handler.post(task);
    }
}
