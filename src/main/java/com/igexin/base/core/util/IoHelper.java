/*
 * Pass-throughs: closeQuietly hands the Closeable to IOUtils.close, and encode returns
 * AddressParser.compress of the given bytes.
 */
package com.igexin.base.core.util;

import com.igexin.base.util.IOUtils;
import com.igexin.codec.AddressParser;

import java.io.Closeable;

public final class IoHelper {
    private IoHelper() {
    }

    public static void closeQuietly(Closeable c) {
        IOUtils.close(c);
    }

    /** the compressed form of an HTTP body */
    public static byte[] encode(byte[] data) {
        return AddressParser.compress(data);
    }
}
