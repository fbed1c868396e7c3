/*
 * Thin wrappers over the JCA for parsing a Base64 X.509 public key, public-key and symmetric
 * encryption, hashing, and making keys. Every method except generateKey and wrapperKey catches its
 * failures and returns null, so callers must check for null rather than catch.
 */
package com.getui.gtc.base.crypt;

import apkmanager.stringen.v1.StringDecoder;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** JCA helpers; a failure gives null (the callers check), except generateKey. */
public final class CryptTools {
    private CryptTools() {}

    public static PublicKey parsePublicKey(String algorithm, String base64Key) {
        try {
            // NO_WRAP decoding; invalid Base64 throws IllegalArgumentException, which becomes
            // null.
            byte[] raw = android.util.Base64.decode(base64Key, android.util.Base64.NO_WRAP);
            return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(raw));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    public static byte[] encrypt(String transformation, PublicKey key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // A key that does not suit the transformation throws InvalidKeyException, which
            // becomes null.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    public static byte[] encrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) {
        return crypt(Cipher.ENCRYPT_MODE, transformation, key, iv, data);
    }

    public static byte[] decrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) {
        return crypt(Cipher.DECRYPT_MODE, transformation, key, iv, data);
    }

    private static byte[] crypt(int mode, String transformation, SecretKey key, IvParameterSpec iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // A null iv initialises the cipher without parameters.
            if (iv == null) {
                cipher.init(mode, key);
            } else {
                cipher.init(mode, key, iv);
            }
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    public static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException | RuntimeException e) {
            return null;
        }
    }

    /**
     * An unsupported key size throws InvalidParameterException, which is unchecked and is not
     * caught here.
     */
    public static SecretKey generateKey(String algorithm, int bits) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        generator.init(bits);
        return generator.generateKey();
    }

    public static SecretKey wrapperKey(String algorithm, byte[] raw) {
        // SecretKeySpec throws IllegalArgumentException for a null or empty array; nothing here
        // catches it.
        return new SecretKeySpec(raw, algorithm);
    }

    public static String digestToHexString(String algorithm, byte[] data) {
        byte[] digest = digest(algorithm, data);
        if (digest == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Appends one formatted chunk for each digest byte; a failed digest has already
            // returned null above.
            hex.append(String.format(StringDecoder._se_v1("").intern(), b));
        }
        return hex.toString();
    }
}
