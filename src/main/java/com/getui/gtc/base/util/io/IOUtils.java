/*
 * Small I/O helpers: closing a stream while ignoring null and close failures, and Base64 encoding
 * through the platform codec.
 */
package com.getui.gtc.base.util.io;

import android.util.Base64;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {
    private IOUtils() {}

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                // An IOException from close is swallowed, so the caller never learns of it.
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }

    /** Base64 of the bytes, with android.util.Base64 flags. */
    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }
}
