/*
 * Decrypts server data with an RSA public key: both the key and the data arrive as Base64 without
 * line wrapping, and the decrypted bytes become a String.
 */
package com.meizu.cloud.pushsdk.util;

import apkmanager.stringen.v1.StringDecoder;

import android.util.Base64;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA with the server's public key. */
public class CryptoUtils {

    /** Decrypts Base64 {@code data} with the Base64 X.509 {@code publicKey}; null when it cannot. */
    public static String decrypt(String publicKey, String data) {
        try {
            PublicKey key = KeyFactory.getInstance(StringDecoder._se_v1("").intern())
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            // Any failure, such as bad Base64, an unusable key or a decryption error, is logged
            // and turned into null rather than thrown.
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
            return null;
        }
    }
}
