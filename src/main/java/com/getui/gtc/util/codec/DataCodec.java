/*
 * Base64 with NO_WRAP, so encoded output has no line breaks; decode throws
 * IllegalArgumentException on invalid input.
 */
package com.getui.gtc.util.codec;

import android.util.Base64;

/** Base64 codec of byte arrays. */
public final class DataCodec {
    private DataCodec() {}

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
