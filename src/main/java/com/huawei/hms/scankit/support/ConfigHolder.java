/*
 * Keeps a content string read from an asset together with a generated key, a token made by
 * encrypting the content with that key, and the time they were made. update() fills these on its
 * first successful call and regenerates key and token once enough time has passed, and the getters
 * expose the current values.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.IoUtil;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

public class ConfigHolder {

    public static ConfigHolder instance = new ConfigHolder();

    public CipherConfig cipherConfig = new CipherConfig();

    public static CipherConfig getCipherConfig(ConfigHolder holder) {
        return holder.cipherConfig;
    }

    /**
     * Returns null when the asset cannot be opened or read; the stream is closed in every case.
     */
    private String readAsset() {
        InputStream inputStream = null;
        try {
            AssetManager am = AppContext.getContext().getResources().getAssets();
            inputStream = am.open(StringDecoder._se_v1("").intern());
            return IoUtil.readStream(inputStream);
        } catch (IOException e) {
            ReportLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        } finally {
            IoUtil.closeQuietly(inputStream);
        }
    }

    public void update() {
        long timestamp = getTimestamp();
        long now = System.currentTimeMillis();
        // A zero timestamp means nothing is stored yet; if the asset is empty or unreadable the
        // method returns with the timestamp still zero, so the next call tries again.
        if (timestamp == 0) {
            String content = readAsset();
            if (TextUtils.isEmpty(content)) {
                ReportLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return;
            }
            String secretKey = CipherFacade.getInstance().generateKey(CipherFacade.Algorithm.name);
            String token = CipherFacade.getInstance().getCipher(CipherFacade.Algorithm.RSA).encryptText(content, secretKey);
            cipherConfig.setContent(content);
            cipherConfig.setTimestamp(now);
            cipherConfig.setKey(secretKey);
            cipherConfig.setToken(token);
            return;
        }

        // Refresh key and token every 12 hours
        if (now - timestamp > 43200000L) {
            String content = cipherConfig.content;
            String secretKey = CipherFacade.getInstance().generateKey(CipherFacade.Algorithm.name);
            String token = CipherFacade.getInstance().getCipher(CipherFacade.Algorithm.RSA).encryptText(content, secretKey);
            cipherConfig.setTimestamp(now);
            cipherConfig.setKey(secretKey);
            cipherConfig.setToken(token);
        }
    }

    public String getKey() {
        return cipherConfig.key;
    }

    public String getToken() {
        return cipherConfig.token;
    }

    public long getTimestamp() {
        return cipherConfig.timestamp;
    }

    /**
     * Setters write through getCipherConfig(ConfigHolder.this), the enclosing holder's
     * cipherConfig field, which for the holder's own instance is this same object.
     */
    class CipherConfig {
        public long timestamp = 0;
        public String content;
        public String key;
        public String token;

        public CipherConfig() {}

        public void setTimestamp(long timestamp) {
            getCipherConfig(ConfigHolder.this).timestamp = timestamp;
        }

        public void setContent(String content) {
            getCipherConfig(ConfigHolder.this).content = content;
        }

        public void setKey(String key) {
            getCipherConfig(ConfigHolder.this).key = key;
        }

        public void setToken(String token) {
            getCipherConfig(ConfigHolder.this).token = token;
        }
    }

}
