/*
 * Builds a secret key from three 16-byte parts and a salt. combine scrambles the parts into one
 * array, whose hex text becomes a PBE password. The derived bytes are then rewrapped as a
 * SecretKeySpec.
 */
package com.huawei.agconnect.config.a;

import apkmanager.stringen.v1.StringDecoder;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Objects;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecretKeyBuilder {
    public static SecretKey build(byte[] keyPart1, byte[] keyPart2, byte[] keyPart3, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Only the three parts are length-checked; the salt may be any length.
        if (keyPart1.length != 16 || keyPart2.length != 16 || keyPart3.length != 16) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        byte[] scrambledKeyMaterial = combine(keyPart1, keyPart2, keyPart3);
        String tempKey = Hex.encode(scrambledKeyMaterial);
        SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder._se_v1("").intern());
        // Derives 128 bits over 5000 iterations; the password is the 32-char hex of the 16
        // combined bytes.
        KeySpec spec = new PBEKeySpec(tempKey.toCharArray(), salt, 5000, 128);
        SecretKey secretKey = factory.generateSecret(spec);
        return new SecretKeySpec(secretKey.getEncoded(), StringDecoder._se_v1("").intern());
    }

    /**
     * Works in place on the given array, so combine alters the caller's first part. Negative bits
     * shift left and the byte cast drops overflow, so 0x13 shifted left by 4 gives 0x30. Positive
     * bits shift right with sign, so -128 shifted right by 6 gives -2.
     */
    private static byte[] shift(byte[] bytes, int bits) {
        Objects.requireNonNull(bytes, StringDecoder._se_v1("").intern());

        for (int i = 0; i < bytes.length; i++) {
            if (bits < 0) {
                bytes[i] <<= -bits;
            } else {
                bytes[i] >>= bits;
            }
        }

        return bytes;
    }

    private static byte[] xor(byte[] array1, byte[] array2) {
        if (array1 == null || array2 == null) {
            throw new NullPointerException(StringDecoder._se_v1("").intern());
        }
        if (array1.length != array2.length) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        byte[] result = new byte[array1.length];

        for (int i = 0; i < array1.length; i++) {
            result[i] = (byte) (array1[i] ^ array2[i]);
        }
        return result;
    }

    /**
     * The order of steps matters: shift part one left by 4, xor with part two, shift right by 6,
     * then xor with part three.
     */
    public static byte[] combine(byte[] keyBytes1, byte[] keyBytes2, byte[] keyBytes3) {
        byte[] temp = shift(keyBytes1, -4);
        temp = xor(temp, keyBytes2);
        temp = shift(temp, 6);
        return xor(temp, keyBytes3);
    }
}
