/*
 * Decodes Base64 text with Android's default flags; malformed input throws
 * IllegalArgumentException.
 */
package com.huawei.appgallery.serviceverifykit.util;

import android.util.Base64;

public final class ByteEncoder {
    private ByteEncoder() {}

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
