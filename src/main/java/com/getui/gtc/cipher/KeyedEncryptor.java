/*
 * Encrypts a byte array with a string key after validating both, turning the key bytes into a
 * SecretKey through CryptTools before encrypting.
 */
package com.getui.gtc.cipher;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;

import javax.crypto.SecretKey;

/**
 * 针对GTC特定加密策略
 */
public final class KeyedEncryptor {

    /**
     * The key is converted with the platform default charset, and a null key or content throws
     * NullPointerException.
     */
    public static byte[] encrypt(byte[] content, String key) {
        return encryptWithKey(content, key.getBytes());
    }

    private static byte[] encryptWithKey(byte[] content, byte[] key) {
        // 校验数据密钥
        boolean isValidKey = false;

        int len = key.length;

        // A key is accepted only if it is 1 to 256 bytes long and holds at most three bytes equal
        // to 14. The mask compares each byte's unsigned value.
        if ((len > 0) && (len <= 256)) {
            isValidKey = true;

            // 值为 14 的字节超过 3 个时视为无效密钥
            for (int i = 0, ssCount = 0; i < len; ++i) {
                if ((key[i] & 0x000000FF) == 14) {
                    ++ssCount;

                    if (ssCount > 3) {
                        isValidKey = false;
                        break;
                    }
                }
            }
        }

        if (!isValidKey) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        // 校验待加密字节数组
        if (content.length <= 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        String algorithm = StringDecoder._se_v1("").intern();
        //使用密钥封装数据密钥(key),生成具体加密的密钥
        SecretKey secretKey = CryptTools.wrapperKey(algorithm, key);
        byte[] enData = null;
        try {
            // 使用具体加密的密钥(secretKey)对待加密数据进行加密
            enData = CryptTools.encrypt(algorithm, secretKey, null, content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return enData;
    }
}
