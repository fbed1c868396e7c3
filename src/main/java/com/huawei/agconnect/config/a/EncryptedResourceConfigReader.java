/*
 * Reads config values stored as hex-encoded ciphertext in app resources and decrypts them on
 * demand. The constructor loads four key-material entries through the plain resource lookup. When
 * all four are present it derives a key with SecretKeyBuilder; otherwise stored values are served
 * as they are. Decrypted values are cached per key under a lock, while misses and failures are not
 * cached.
 */
package com.huawei.agconnect.config.a;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

class EncryptedResourceConfigReader extends ResourceConfigReader {
    private final Map<String, String> cache;

    private final Object lock;


    // 加密计算
    private SecretKey secretKey;


    // false when the key material is missing; values are then returned as stored
    private boolean hasKeyMaterial;

    EncryptedResourceConfigReader(Context context, String rootName) {
        super(context, rootName);
        cache = new HashMap<>();
        lock = new Object();
        hasKeyMaterial = true;
        try {

            String salt = getStoredString(StringDecoder._se_v1("").intern());
            String iv = getStoredString(StringDecoder._se_v1("").intern());
            String dkLen = getStoredString(StringDecoder._se_v1("").intern());
            String count = getStoredString(StringDecoder._se_v1("").intern());
            if (salt == null || iv == null || dkLen == null || count==null) {
                hasKeyMaterial = false;
            } else {
                // Each entry must be even-length hex. Hex.decode and SecretKeyBuilder throw
                // IllegalArgumentException on bad input, which this catch does not handle, so the
                // exception leaves the constructor.
                secretKey = SecretKeyBuilder.build(Hex.decode(salt),
                        Hex.decode(iv),
                Hex.decode(dkLen),
                Hex.decode(count));
            }
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            // With the algorithm unavailable the key stays null, and every later getString logs
            // and returns its default.
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            secretKey = null;
        }
    }

    /**
     * Goes through the parent's resource lookup, bypassing decryption and the cache.
     */
    private String getStoredString(String name) {
        return super.getString(name, null);
    }

    // Layout: one leading byte, a 16-byte IV, then the ciphertext
    private static byte[] decrypt(SecretKey key, byte[] value) throws GeneralSecurityException {
        if (key == null || value == null) {
            throw new NullPointerException(StringDecoder._se_v1("").intern());
        }
        byte[] iv = Arrays.copyOfRange(value, 1, 17);
        Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        // Skips the leading byte and the IV; for example, a 49-byte value decrypts the 32 bytes
        // that start at offset 17.
        return cipher.doFinal(value, iv.length + 1, value.length - iv.length - 1);
    }



    @Override
    public String getString(String key, String def) {
        if (!hasKeyMaterial) {
            String value = getStoredString(key);
            return (value != null) ? value : def;
        }
        if (secretKey == null) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return def;
        }
        // The lock covers the cache check, lookup, decrypt and store. Concurrent calls for one key
        // therefore decrypt it once, and the waiting thread then hits the cache.
        synchronized (lock) {
            String result = cache.get(key);
            if (result != null) {
                return result;
            }
            String cipherText = getStoredString(key);
            // An absent entry returns the default without caching, so later calls look it up
            // again.
            if (cipherText == null) {
                return def;
            }
            try {
                byte[] plaintext = decrypt(secretKey, Hex.decode(cipherText));
                result = new String(plaintext, StringDecoder._se_v1("").intern());
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return def;
            }
            cache.put(key, result);
            return result;
        }
    }

    @Override
    public String toString() {
        // Reports the key only by its hash code, together with the key-material flag.
        return StringDecoder._se_v1("").intern() + Objects.hashCode(secretKey) + StringDecoder._se_v1("").intern() + hasKeyMaterial + StringDecoder._se_v1("").intern();
    }
}
