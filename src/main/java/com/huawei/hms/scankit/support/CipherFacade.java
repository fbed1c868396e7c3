/*
 * Singleton entry point for the report SDK's cryptography. It hands out a fresh AES or RSA
 * provider per call and random keys as hex. Digests and key derivation go to DigestUtil, and hex
 * conversion goes to HexUtil. Random bytes come from one shared SecureRandom.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.p.RsaCodec;

import java.security.SecureRandom;

/**
 * Cipher facade: hands out the AES (AesCodec) and RSA (p.RsaCodec) providers, random keys, digests and key derivation.
 */
public final class CipherFacade {
    private static final CipherFacade INSTANCE = new CipherFacade();
    private static final SecureRandom RANDOM = new SecureRandom();

    public enum Algorithm {
        AES_128_BYTE, RSA;

        public static final String name = StringDecoder._se_v1("").intern();
    }

    /** Random seed bytes for a new key part. */
    public static final class KeySeed {
        /**
         * Generated once when KeySeed is first used, so every reader gets the same 16 bytes for
         * the life of the process.
         */
        public static final byte[] bytes = random(16);
    }

    private CipherFacade() {
    }

    public static CipherFacade getInstance() {
        return INSTANCE;
    }

    static byte[] random(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public CryptoProvider forAlgorithm(String name) {
        // valueOf needs the exact constant name, such as "RSA"; any other name, like "AES", throws
        // IllegalArgumentException.
        return getCipher(Algorithm.valueOf(name));
    }

    public CryptoProvider getCipher(Algorithm algorithm) {
        // Only RSA selects RsaCodec; every other value gets AesCodec. A new instance is built on
        // each call.
        return algorithm == Algorithm.RSA ? new RsaCodec() : new AesCodec();
    }

    /** A new random 128-bit key in hex. */
    public String generateKey(String algorithm) {
        // The argument doesn't affect the result; 16 random bytes give 32 hex characters.
        return HexUtil.bytesToHex(random(16));
    }

    public String digest(String text) {
        return DigestUtil.hashString(text);
    }

    public String encodeToString(byte[] bytes) {
        return HexUtil.bytesToHex(bytes);
    }

    public byte[] decodeToBytes(String text) {
        return HexUtil.hexToBytes(text);
    }

    public String combine(char[] password, byte[] salt) {
        return DigestUtil.deriveKey(password, salt);
    }
}
