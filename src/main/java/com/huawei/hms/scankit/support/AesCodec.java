/*
 * Encrypts bytes or text with a hex-encoded key and a new IV, returning the IV's hex followed by
 * the ciphertext's hex, and decrypts that same combined string back to text. The encrypt path runs
 * through encryptToHex, which calls encryptBytes and then prependHex. The decrypt path hex-decodes
 * the key, uses splitKeyIv to cut the first 32 hex characters off as the IV, and hands the rest to
 * decryptBytes. Cipher, key-algorithm and charset names come from StringDecoder. Caught crypto and
 * encoding exceptions are logged and turned into an empty string or array instead of being thrown.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.util.LogUtil;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCodec implements CryptoProvider {

    /**
     * Charset used to turn decrypted bytes into the returned String; it is resolved once at class
     * load, so an unsupported name fails class initialization.
     */
    public static final Charset charset;

    static {
        charset = Charset.forName(StringDecoder._se_v1("").intern());
    }

    // Splits the hex string after its first 32 characters and decodes both parts to bytes.
    private Pair<byte[], byte[]> splitKeyIv(String string) {
        // Input shorter than 32 characters yields two empty arrays, which decryptBytes rejects
        // with a warning and an empty result.
        if (TextUtils.isEmpty(string) || string.length() < 32) {
            return new Pair<>(new byte[0], new byte[0]);
        }
        byte[] key = HexUtil.hexToBytes(string.substring(0, 32));
        byte[] iv = HexUtil.hexToBytes(string.substring(32));
        return new Pair<>(key, iv);
    }

    /**
     * Roles differ from the names: as called from encrypt, src is the hex key string, key is the
     * IV and params is the data to encrypt. Any missing argument gives an empty string.
     */
    private String encryptToHex(String src, byte[] key, byte[] params) {
        if (params == null || src == null || key == null || key.length == 0) {
            return "";
        }
        String result = HexUtil.bytesToHex(encryptBytes(src, key, params));
        // decrypt needs the IV, so it travels as the first part of the output; a failed encryption
        // still yields this IV prefix rather than an empty string.
        result = prependHex(key, result);
        return result;
    }

    /**
     * An empty key leaves result untouched; a null result is treated as empty, so the output is
     * then just the key's hex.
     */
    private String prependHex(byte[] key, String result) {
        if (key == null || key.length == 0) {
            return result;
        }

        if (result == null) {
            result = "";
        }

        String hexASCII = HexUtil.bytesToHex(key);
        result = hexASCII.concat(result);
        return result;
    }

    /**
     * As called from decrypt, key is the decoded hex key, iv is the 32-character prefix of the
     * combined string and data is the ciphertext after it.
     */
    private String decryptBytes(byte[] key, byte[] iv, byte[] data) {
        if (key.length == 0 || iv.length == 0 || data.length == 0) {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
        String plaintext = "";
        String algorithms = StringDecoder._se_v1("").intern();
        try {
            Cipher cipher = Cipher.getInstance(algorithms);
            SecretKeySpec skeySpec = new SecretKeySpec(key, StringDecoder._se_v1("").intern());
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            byte[] clearbyte = cipher.doFinal(data);
            plaintext = new String(clearbyte, charset);
            return plaintext;
        } catch (NoSuchAlgorithmException e) {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return plaintext;
        } catch (InvalidKeyException e) {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return plaintext;
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return plaintext;
        } catch (NoSuchPaddingException e) {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return plaintext;
        } catch (BadPaddingException e) {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return plaintext;
        } catch (IllegalBlockSizeException e) {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return plaintext;
        }
    }


    /**
     * The key arrives as hex and is decoded here. An empty key or IV, or any caught cipher
     * exception, returns an empty array.
     */
    private byte[] encryptBytes(String key, byte[] iv, byte[] data) {
        if (TextUtils.isEmpty(key) || iv == null || iv.length == 0) {
            return new byte[0];
        }

        byte[] clearbyte = new byte[0];
        String algorithms = StringDecoder._se_v1("").intern();
        try {
            Cipher cipher = Cipher.getInstance(algorithms);
            SecretKeySpec skeySpec = new SecretKeySpec(HexUtil.hexToBytes(key), StringDecoder._se_v1("").intern());
            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            clearbyte = cipher.doFinal(data);
            return clearbyte;
        } catch (NoSuchAlgorithmException e) {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return clearbyte;
        } catch (InvalidKeyException e) {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return clearbyte;
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return clearbyte;
        } catch (NoSuchPaddingException e) {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return clearbyte;
        } catch (BadPaddingException e) {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return clearbyte;
        } catch (IllegalBlockSizeException e) {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return clearbyte;
        }
    }


    /**
     * password serves as the hex key. The text is encoded with a decoded charset name, and an
     * unsupported name logs an error and returns an empty string.
     */
    @Override
    public String encryptText(String password, String text) {
        String algorithms = StringDecoder._se_v1("").intern();
        try {
            return encrypt(password, text.getBytes(algorithms));
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
    }

    /**
     * keyString is the hex key and password is the plaintext. A fresh IV from HexUtil is used on
     * each call and carried in the output, so decrypt needs only the key and the combined string.
     */
    @Override
    public String encrypt(String keyString, byte[] password) {
        byte[] randomBytes = HexUtil.generateIv();
        return encryptToHex(keyString, randomBytes, password);
    }

    /**
     * string is the hex key and keyIv is encrypt's output, so decrypt(k, encrypt(k, bytes)) gives
     * the bytes back as text, provided the IV's hex is exactly 32 characters.
     */
    @Override
    public String decrypt(String string, String keyIv) {
        if (TextUtils.isEmpty(keyIv) || TextUtils.isEmpty(string)) {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }

        byte[] data = HexUtil.hexToBytes(string);
        Pair<byte[], byte[]> pair = splitKeyIv(keyIv);
        // Argument order matches decryptBytes(key, iv, data): the decoded key first, then the IV
        // and ciphertext parts of the combined string.
        return decryptBytes(data, pair.first, pair.second);
    }
}
