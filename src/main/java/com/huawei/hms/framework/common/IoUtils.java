/*
 * Byte-stream helpers: read a whole stream into memory and close without throwing.
 */
package com.huawei.hms.framework.common;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {
    private IoUtils() {}

    /**
     * Reads in 4096-byte chunks until read returns -1; the input stream is left open for the
     * caller.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Null is ignored, and a failure to close is logged as a warning instead of propagated.
     */
    public static void closeSecure(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            }
        }
    }
}
