// decrypt is a stand-in: the bundled web content stays encrypted and is never decoded here, so
// decrypt always fails and the activity goes on without unpacking it (see README).
package com.belsavik.common.core.io.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class EntityProvider {

    /** The entity source names, in the order they are tried. */
    private final Vector priorities;

    /**
     * Keeps the caller's Vector itself rather than a copy, so later changes to it show here; a
     * null Vector is accepted unchecked.
     */
    public EntityProvider(Vector priorities) {
        this.priorities = priorities;
    }

    /**
     * Static, so it needs no instance; every call ends in the IOException, which the caller must
     * catch to go on.
     */
    public static InputStream decrypt(byte[] data) throws IOException {
        throw new IOException("decrypt is a stand-in: the encrypted web bundle is not decoded in this build");
    }
}
