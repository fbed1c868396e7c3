package com.huawei.hms.scankit.support;

/**
 * A string cipher: AesCodec (AES) and p.RsaCodec (RSA, encrypt only).
 */
public interface CryptoProvider {
    String encryptText(String key, String text);

    String encrypt(String key, byte[] data);

    String decrypt(String key, String data);
}
