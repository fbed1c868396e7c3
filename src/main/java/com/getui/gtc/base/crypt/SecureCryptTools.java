/*
 * Symmetric encryption through a singleton. The key is read from the app's private preferences at
 * first use, or made and stored there. Each encrypt draws a fresh 16-byte IV and puts it before
 * the ciphertext; decrypt splits those 16 bytes off again and uses them as the IV.
 */
package com.getui.gtc.base.crypt;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.getui.gtc.base.GtcProvider;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/** AES/CBC with a key made once for this app and kept in its private preferences; the IV leads the output. */
public final class SecureCryptTools {
    private static final SecureCryptTools INSTANCE = new SecureCryptTools();
    private static final String TRANSFORMATION = StringDecoder._se_v1("").intern();
    /**
     * Cached after the first key() call; key() is synchronized so two first calls at once cannot
     * create two different keys.
     */
    private SecretKey key;

    private SecureCryptTools() {}

    public static SecureCryptTools getInstance() {
        return INSTANCE;
    }

    private synchronized SecretKey key() throws NoSuchAlgorithmException {
        if (key == null) {
            // GtcProvider.context() must be set before the first call; a null context throws
            // NullPointerException, which encrypt and decrypt do not catch.
            SharedPreferences prefs = GtcProvider.context().getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
            String stored = prefs.getString(StringDecoder._se_v1("").intern(), null);
            if (stored == null) {
                key = CryptTools.generateKey(StringDecoder._se_v1("").intern(), 128);
                // The new 128-bit key is stored as NO_WRAP Base64; apply writes in the background
                // while the cached key is used at once.
                prefs.edit().putString(StringDecoder._se_v1("").intern(), Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
            } else {
                key = CryptTools.wrapperKey(StringDecoder._se_v1("").intern(), Base64.decode(stored, Base64.NO_WRAP));
            }
        }
        return key;
    }

    public byte[] encrypt(byte[] data) {
        try {
            // 16 bytes, the IV length that decrypt assumes when it splits the input.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] body = CryptTools.encrypt(TRANSFORMATION, key(), new IvParameterSpec(iv), data);
            if (body == null) {
                return null;
            }
            // The layout is [16-byte IV][ciphertext], so a 32-byte ciphertext gives a 48-byte
            // output.
            byte[] out = new byte[16 + body.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(body, 0, out, 16, body.length);
            return out;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public byte[] decrypt(byte[] data) {
        // Fewer than 16 bytes cannot hold the IV; exactly 16 bytes passes an empty body on to
        // decrypt.
        if (data == null || data.length < 16) {
            return null;
        }
        try {
            byte[] body = new byte[data.length - 16];
            System.arraycopy(data, 16, body, 0, body.length);
            // A wrong key or bad padding makes CryptTools return null, which is passed on.
            return CryptTools.decrypt(TRANSFORMATION, key(), new IvParameterSpec(data, 0, 16), body);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
