package com.igexin.base.util;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;

import com.igexin.codec.AddressParser;
import com.igexin.crypto.Rc4Cipher;
import com.igexin.push.core.CoreConfig;

import java.security.MessageDigest;
import java.util.UUID;

/** Digests, keys and the reversible codec of the blobs the SDK stores and sends. */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    /** MD5 of the text, as hex */
    public static String digest(String s) {
        return StringUtil.getMD5(s);
    }

    /** the RC4 key made from a text */
    public static String deriveKey(String s) {
        return digest(s);
    }

    /** the session key made from the key bytes of a frame */
    public static byte[] toKey(byte[] key) {
        try {
            return MessageDigest.getInstance(StringDecoder._se_v1("").intern()).digest(key);
        } catch (Exception e) {
            return key;
        }
    }

    public static byte[] encode(byte[] data) {
        return AddressParser.compress(data);
    }

    public static byte[] decode(byte[] data) {
        return AddressParser.decompress(data);
    }

    public static byte[] encodeBytes(byte[] data) {
        return encode(data);
    }

    /** the body cipher of uploads: RC4 with the data key */
    public static byte[] encrypt(byte[] data) {
        return Rc4Cipher.crypt(data, CoreConfig.dataKey);
    }

    /** a value of the app's default preferences */
    public static String encode(String key, String defaultValue) {
        Context c = CoreConfig.context;
        if (c == null || key == null) {
            return defaultValue;
        }
        return c.getSharedPreferences(c.getPackageName() + StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static String randomId() {
        return UUID.randomUUID().toString().replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    public static boolean isEqual(long a, long b) {
        return a == b;
    }
}
