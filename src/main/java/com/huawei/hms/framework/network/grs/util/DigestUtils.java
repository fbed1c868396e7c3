/*
 * Provides two string helpers. digest2 hashes text with a fixed MessageDigest algorithm and
 * returns hex, and maskChars hides part of a string by replacing characters that match a fixed
 * regex. digestWith encodes the input with a fixed charset, hashes it and passes the bytes to
 * toHex. It returns null when either the charset or the algorithm is unavailable.
 */
package com.huawei.hms.framework.network.grs.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class DigestUtils {
    private static final String TAG = "";
    /**
     * Is compiled once when the class loads and shared by all maskChars calls; it is matched
     * against one character at a time.
     */
    private static final Pattern charPattern = Pattern.compile(StringDecoder.decode("").intern());

    public static String digest2(String input) {
        return digestWith(input, StringDecoder.decode("").intern());
    }

    /**
     * input must not be null, since getBytes is called on it directly.
     */
    private static String digestWith(String input, String macHashAlgorithm) {
        String version = StringDecoder.decode("").intern();
        byte[] inputByte = null;
        try {
            inputByte = input.getBytes(version);
        } catch (UnsupportedEncodingException e) {
            Logger.w(TAG, StringDecoder.decode("").intern());
            return null;
        }
        try {
            MessageDigest msgDigest = MessageDigest.getInstance(macHashAlgorithm);
            byte[] result = msgDigest.digest(inputByte);
            return toHex(result);
        } catch (NoSuchAlgorithmException e) {
            Logger.w(TAG, StringDecoder.decode("").intern());
        }
        return null;
    }

    private static String toHex(byte[] bytearray) {
        StringBuffer strDigest = new StringBuffer();
        String strHex = null;
        for (int i = 0; i < bytearray.length; ++i) {
            // Masking with 0xFF turns a signed byte such as -1 into 255 before conversion, giving
            // "ff" rather than a sign-extended value. Bytes 0 to 15 produce a single digit, which
            // triggers the extra prefix appended just below.
            strHex = Integer.toHexString(bytearray[i] & 0xFF);
            if (strHex.length() == 1) {
                String version = StringDecoder.decode("").intern();
                strDigest.append(version);
            }
            strDigest.append(strHex);
        }
        return strDigest.toString();
    }

    /**
     * Null or empty input is returned unchanged, and a one-character input becomes the mask string
     * whatever that character is. Otherwise, characters that do not match charPattern pass
     * through; since matched starts at 1, four matching characters abcd come out as a, mask, c,
     * mask.
     */
    public static String maskChars(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        int length = input.length();
        String star = StringDecoder.decode("").intern();
        if (length == 1) {
            return star;
        }

        StringBuffer strBuf = new StringBuffer();
        // counts matching characters; every second match is masked
        int matched = 1;
        String curChar = "";
        for (int i = 0; i < input.length(); i++) {
            curChar = "" + input.charAt(i);
            if (charPattern.matcher(curChar).matches()) {
                curChar = matched % 2 == 0 ? star : curChar;
                ++matched;
            }
            strBuf.append(curChar);
        }
        return strBuf.toString();
    }
}
