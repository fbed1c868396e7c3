/*
 * Static helpers that URL-encode text, turn a message digest into hex text, parse hex back into
 * bytes, and test whether trimmed text starts and ends with given markers. digestStringLower calls
 * digestString, which encodes the text and passes the bytes to digestHex. The charset, algorithm,
 * format and marker values all come from decoder calls. Each failure is logged and returns null,
 * or false for the marker test.
 */
package com.huawei.updatesdk.io;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;


public abstract class EncodeUtils {

    public static String urlEncode(String str) {
        if (str == null) {
            return null;
        }
        try {
            // The three replace calls run in order, and each one works on the result of the one
            // before it.
            return URLEncoder.encode(str, StringDecoder._se_v1("").intern()).replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()).replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()).replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return null;
        }
    }

    /**
     * The whole array goes into a single update. Each digest byte is then formatted on its own,
     * and any exception raised while digesting or formatting is logged and turns into null.
     */
    public static String digestHex(byte[] bytes) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            messageDigest.update(bytes);
            StringBuilder stringBuilder = new StringBuilder(256);
            byte[] digest = messageDigest.digest();
            int length = digest.length;
            int i = 0;
            while (i < length) {
                byte value = digest[i];
                String format = StringDecoder._se_v1("").intern();
                // Locale.ENGLISH keeps the digits independent of the device's default locale.
                stringBuilder.append(String.format(Locale.ENGLISH, format, Byte.valueOf(value)));
                i++;
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            UpdateLog.warn(tag, StringDecoder._se_v1("").intern());
            return null;
        } catch (IllegalFormatException e) {
            UpdateLog.warn(tag, StringDecoder._se_v1("").intern());
            return null;
        } catch (Exception e) {
            UpdateLog.warn(tag, StringDecoder._se_v1("").intern());
            return null;
        }
    }

    public static String digestStringLower(String str) {
        String digestString = digestString(str);
        // The null check lets a failed digest pass through unchanged instead of throwing.
        return digestString == null ? null : digestString.toLowerCase(Locale.getDefault());
    }

    public static String digestString(String str) {
        // Both null and empty text return null, so an empty string is never digested.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = str.getBytes(StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            UpdateLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }
        return digestHex(bytes);
    }

    /**
     * Reads the text two characters per byte, so a trailing odd character is ignored. Null text
     * throws.
     */
    public static byte[] hexToBytes(String str) {
        char[] chars = str.toCharArray();
        byte[] bytes = new byte[(chars.length / 2)];
        for (int i = 0; i < bytes.length; i++) {
            int pos = i * 2;
            int digit = (Character.digit(chars[pos], 16) << 4) | Character.digit(chars[pos + 1], 16);
            // map to the signed byte range
            if (digit > 127) {
                // For example, "80" gives 128, which becomes -128. Byte.valueOf parses signed
                // decimal text, so values above 127 would be rejected without this adjustment.
                digit -= 256;
            }
            bytes[i] = Byte.valueOf(String.valueOf(digit));
        }
        return bytes;
    }

    public static boolean isSurrounded(String str) {
        // Both tests use the trimmed text, so surrounding whitespace does not affect the result.
        // Null returns false.
        if (str == null || !str.trim().startsWith(StringDecoder._se_v1("").intern()) || !str.trim().endsWith(StringDecoder._se_v1("").intern())) {
            return false;
        }
        return true;
    }
}
