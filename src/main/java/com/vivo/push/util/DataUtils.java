/*
 * Gives a public key's encoded bytes as single-line Base64, or null for a null key.
 */
package com.vivo.push.util;

import android.util.Base64;

import java.security.PublicKey;

public final class DataUtils {

    private DataUtils() {}

    public static String encode(PublicKey key) {
        return key == null ? null : Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }
}
