/*
 * Implements CryptoProvider with public-key encryption only. encryptText turns text into bytes,
 * encrypt builds a public key from a hex string and hex-encodes the cipher output, and
 * encryptWithKey does the cipher work. decrypt only logs and returns an empty string. The listed
 * crypto failures are caught, logged and returned as an empty string or an empty array.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.HexUtil;
import com.huawei.hms.scankit.support.CryptoProvider;
import com.huawei.hms.scankit.support.ReportLogger;
import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCodec implements CryptoProvider {
    /**
     * Expects X.509-encoded key bytes, the SubjectPublicKeyInfo layout, under a fixed key
     * algorithm name. Bad bytes raise InvalidKeySpecException, which goes to encrypt.
     */
    private PublicKey toPublicKey(byte[] keyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance(StringDecoder._se_v1("").intern()).generatePublic(keySpec);
    }

    private byte[] encryptWithKey(byte[] input, PublicKey publicKey) {
        String message;
        try {
            // A missing key is reported through the unsupported-encoding path
            if (publicKey == null) {
                throw new UnsupportedEncodingException(StringDecoder._se_v1("").intern());
            }
            // A new Cipher is made on each call from a fixed transformation name. doFinal encrypts
            // the whole input at once, so input longer than the key and padding allow raises
            // IllegalBlockSizeException; like every listed failure, that returns an empty array.
            String transform = StringDecoder._se_v1("").intern();
            Cipher cipher = Cipher.getInstance(transform);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(input);
        } catch (UnsupportedEncodingException e) {
            message = StringDecoder._se_v1("").intern();
            ReportLogger.w(StringDecoder._se_v1("").intern(), message);
            return new byte[0];
        } catch (NoSuchAlgorithmException e) {
            message = StringDecoder._se_v1("").intern();
            ReportLogger.w(StringDecoder._se_v1("").intern(), message);
            return new byte[0];
        } catch (InvalidKeyException e) {
            message = StringDecoder._se_v1("").intern();
            ReportLogger.w(StringDecoder._se_v1("").intern(), message);
            return new byte[0];
        } catch (NoSuchPaddingException e) {
            message = StringDecoder._se_v1("").intern();
            ReportLogger.w(StringDecoder._se_v1("").intern(), message);
            return new byte[0];
        } catch (BadPaddingException e) {
            message = StringDecoder._se_v1("").intern();
            ReportLogger.w(StringDecoder._se_v1("").intern(), message);
            return new byte[0];
        } catch (IllegalBlockSizeException e) {
            message = StringDecoder._se_v1("").intern();
            ReportLogger.w(StringDecoder._se_v1("").intern(), message);
            return new byte[0];
        }
    }

    /**
     * Ignores both arguments and always returns an empty string after a log line.
     */
    @Override
    public String decrypt(String key, String data) {
        ReportLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return "";
    }

    /**
     * A null or empty source logs and returns an empty string without touching the key. Otherwise
     * the hex key is decoded, turned into a PublicKey and used. Key parsing failures log and
     * return an empty string, while cipher failures reach bytesToHex as an empty array.
     */
    @Override
    public String encrypt(String publicKey, byte[] source) {
        String message;
        if (source == null || source.length == 0) {
            message = StringDecoder._se_v1("").intern();
        } else {
            try {
                return HexUtil.bytesToHex(encryptWithKey(source, toPublicKey(HexUtil.hexToBytes(publicKey))));
            } catch (NoSuchAlgorithmException e) {
                message = StringDecoder._se_v1("").intern();
            } catch (InvalidKeySpecException e) {
                message = StringDecoder._se_v1("").intern();
            }
        }
        ReportLogger.w(StringDecoder._se_v1("").intern(), message);
        return "";
    }

    /**
     * Encodes the text with a fixed charset before calling encrypt; an unsupported charset logs
     * and returns an empty string.
     */
    @Override
    public String encryptText(String publicKey, String source) {
        try {
            return encrypt(publicKey, source.getBytes(StringDecoder._se_v1("").intern()));
        } catch (UnsupportedEncodingException e) {
            ReportLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
    }
}
