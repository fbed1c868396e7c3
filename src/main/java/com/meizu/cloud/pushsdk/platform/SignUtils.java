/*
 * Builds a hex digest string from an ordered parameter map and a secret. It throws
 * IllegalStateException if the digest or the charset is unavailable.
 */
package com.meizu.cloud.pushsdk.platform;

import apkmanager.stringen.v1.StringDecoder;

import java.security.MessageDigest;
import java.util.Map;

/** Request signature: MD5 (hex) of the parameters in order, as key=value, followed by the secret. */
public class SignUtils {

    public static String getSignature(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // No separator sits between pairs, so {a=1, b=2} with secret s hashes the text
            // a=1b=2s. The map's iteration order is therefore part of the result.
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(StringDecoder._se_v1("").intern()).digest(sb.toString().getBytes(StringDecoder._se_v1("").intern()))) {
                hex.append(String.format(StringDecoder._se_v1("").intern(), b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
