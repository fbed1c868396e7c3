/*
 * Keeps two byte arrays, key and secret, fetched from SecurityUtils, and wraps SecurityUtils calls
 * that take them, along with MessageDigest helpers, Base64 output and an Rc4Cipher call. The
 * static initializer loads both arrays and sets ready only when every check returns non-null;
 * initialize repeats this and overwrites the same static fields. The wrappers read key and secret
 * at call time, so they depend on one of these loads having run. Other classes read errorMsg to
 * learn why loading failed.
 */
package com.igexin.push.util;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.AddressParser;
import com.igexin.crypto.Rc4Cipher;
import com.igexin.log.DebugLog;
import com.igexin.push.protocol.PushMessage;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.extension.mod.SecurityUtils;

import java.security.MessageDigest;

public class CryptoHelper {

    private static final String logPrefix;
    private static boolean ready;
    private static byte[] key;
    private static byte[] secret;
    private static int counter;
    public static String errorMsg;

    static {
        errorMsg = "";
        logPrefix = "";
        try {
            if (SecurityUtils.loadSuccess) {
                key = SecurityUtils.e();
                secret = SecurityUtils.a();
                ready = key != null && secret != null &&
                        SecurityUtils.h(key) != null && SecurityUtils.d(secret) != null &&
                        SecurityUtils.j() != null && loadDeviceInfo() != null;
            }
        } catch (Throwable t) {
            DebugLog.log(logPrefix + StringDecoder._se_v1("").intern() + t.toString());
            ready = false;
            errorMsg = t.getMessage();
        }
        // errorMsg takes the first non-empty source: the caught exception's message, then
        // SecurityUtils.errorMsg, then a fixed text when not ready. If loadSuccess is false, ready
        // stays at its default false.
        if (TextUtils.isEmpty(errorMsg)) errorMsg = SecurityUtils.errorMsg;
        if (!ready) {
            DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
            if (TextUtils.isEmpty(errorMsg)) errorMsg = StringDecoder._se_v1("").intern();
        } else {
            DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Unlike the static block, this leaves errorMsg untouched, and when loadSuccess is false it
     * does not assign ready, so it returns whatever the previous load left.
     */
    public static boolean initialize() {
        try {
            if (SecurityUtils.loadSuccess) {
                key = SecurityUtils.e();
                secret = SecurityUtils.a();
                ready = key != null && secret != null &&
                        SecurityUtils.h(key) != null && SecurityUtils.d(secret) != null &&
                        SecurityUtils.j() != null && loadDeviceInfo() != null;
            }
        } catch (Throwable t) {
            DebugLog.log(logPrefix + StringDecoder._se_v1("").intern() + t.toString());
            ready = false;
        }
        if (!ready) {
            DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
        } else {
            DebugLog.log(logPrefix + StringDecoder._se_v1("").intern());
        }
        return ready;
    }

    private static String loadDeviceInfo() {
        // The bytes become a string in the default charset; a null result makes the readiness
        // check fail.
        byte[] deviceInfo = SecurityUtils.k();
        if (deviceInfo != null) {
            String result = new String(deviceInfo);
            DebugLog.log(logPrefix + StringDecoder._se_v1("").intern() + result);
            return result;
        }
        return null;
    }

    public static boolean isReady() {
        return ready;
    }

    public static String buildAuthToken() {
        // The Base64 text, without line breaks, covers the token prefix bytes followed by the
        // bytes from SecurityUtils.d(secret); a 5-byte prefix and 16 returned bytes give a 21-byte
        // packet. copyBytes' return serves as the next write position.
        byte[] iv = SecurityUtils.d(secret);
        byte[] inputBytes = AuthUtils.getTokenPrefix().getBytes();
        byte[] packet = new byte[inputBytes.length + iv.length];
        int offset = AddressParser.copyBytes(inputBytes, 0, packet, 0, inputBytes.length);
        AddressParser.copyBytes(iv, 0, packet, offset, iv.length);
        return Base64.encodeToString(packet, Base64.NO_WRAP);
    }

    /**
     * Returns the current value, then increments it, so the first call gives 0; past
     * Integer.MAX_VALUE it wraps to Integer.MIN_VALUE.
     */
    public static int nextId() {
        return counter++;
    }

    public static byte[] computeMac(byte[] data, byte[] secret) {
        return SecurityUtils.m(data, secret);
    }

    private static final int MAX_CHUNK = 200;

    // Short input is encrypted at once; longer input in 200-byte chunks, each giving a 256-byte block.
    private static byte[] encryptChunked(byte[] plaintext) {
        int totalLen = plaintext.length;
        // The single-call limit is 214 bytes, above the 200-byte chunk size, so input of 201 to
        // 214 bytes is not split.
        if (totalLen <= 214) {
            return SecurityUtils.i(plaintext);
        }

        int chunkSize = MAX_CHUNK;
        // Ceiling division: 450 bytes gives 3 chunks of 200, 200 and 50 and a 768-byte buffer.
        int chunkCount = (totalLen % chunkSize == 0) ? totalLen / chunkSize : totalLen / chunkSize + 1;
        byte[] buffer = new byte[chunkCount * 256];
        int writeOffset = 0;

        for (int i = 0; i < chunkCount; i++) {
            int plainLen;
            int offset = i * chunkSize;
            if (i < chunkCount - 1) {
                plainLen = chunkSize;
            } else {
                plainLen = totalLen - offset;
            }
            byte[] chunk = new byte[plainLen];
            AddressParser.copyBytes(plaintext, offset, chunk, 0, plainLen);
            byte[] encrypted = SecurityUtils.i(chunk);
            writeOffset += AddressParser.copyBytes(encrypted, 0, buffer, writeOffset, encrypted.length);
        }
        return buffer;
    }

    public static byte[] encryptWithSecret(byte[] data, byte[] secret) {
        // The parameter named secret shadows the field; the field goes first, the parameter last.
        return SecurityUtils.b(CryptoHelper.secret, data, secret);
    }

    public static byte[] decryptWithSecret(byte[] data, byte[] secret) {
        return SecurityUtils.c(CryptoHelper.secret, data, secret);
    }

    public static byte[] cipherWithKey(byte[] data, byte[] secret) {
        return SecurityUtils.f(key, data, secret);
    }

    public static byte[] cipherWithSecret(byte[] data, byte[] secret) {
        // Passes the key field, as cipherWithKey does; the two differ only in which SecurityUtils
        // method runs.
        return SecurityUtils.g(key, data, secret);
    }

    public static byte[] getKeyPart() {
        return SecurityUtils.h(key);
    }

    public static byte[] getKeyPartB() {
        return SecurityUtils.j();
    }

    private static byte[] fetchSecret() {
        return SecurityUtils.a();
    }

    private static byte[] fetchKey() {
        return SecurityUtils.e();
    }

    private static byte[] fetchIv() {
        return SecurityUtils.d(secret);
    }

    private static byte[] recoverKey(byte[] partA, byte[] partB) {
        return SecurityUtils.l(partA, partB);
    }

    /**
     * Returns null on any exception, such as an unknown algorithm name.
     */
    public static byte[] digest3(byte[] data) {
        byte[] result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            digest.update(data);
            result = digest.digest();
        } catch (Exception ignored) {
        }
        return result;
    }

    private static byte[] digestBytes(byte[] data) {
        byte[] result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            result = digest.digest(data);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static String hashToBase64(String input, byte[] salt) {
        byte[] inputBytes = input.getBytes();
        // Input bytes in the default charset come first, then the salt; "ab" with a 3-byte salt
        // hashes a 5-byte array. An empty salt skips the second copy.
        byte[] combined = new byte[inputBytes.length + salt.length];
        int offset = AddressParser.copyBytes(inputBytes, 0, combined, 0, inputBytes.length);
        if (salt.length > 0) {
            AddressParser.copyBytes(salt, 0, combined, offset, salt.length);
        }
        byte[] hash = digestBytes(combined);
        return Base64.encodeToString(hash, Base64.NO_WRAP);
    }

    public static byte[] hashData(byte[] data) {
        return digest3(data);
    }

    public static byte[] buildPacket(PushMessage message, int keyPartA, int keyPartB) {
        // Layout: bytes 0-3 keyPartA, 4-7 keyPartB, 8-9 length, 10 type, 11 onward data; a 20-byte
        // message gives a 31-byte array. The method returns the digest of this array, not the
        // array.
        byte[] packet = new byte[message.length + 11];
        AddressParser.writeInt(keyPartA, packet, 0);
        AddressParser.writeInt(keyPartB, packet, 4);
        // The short cast keeps only the low 16 bits, so lengths above 32767 wrap.
        AddressParser.writeShort((short) message.length, packet, 8);
        packet[10] = (byte) message.type;
        AddressParser.copyBytes(message.data, 0, packet, 11, message.length);
        return digestBytes(packet);
    }

    public static byte[] encryptData(byte[] data) {
        return Rc4Cipher.encrypt(data, CoreConfig.dataKey);
    }
}
