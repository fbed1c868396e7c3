/*
 * Keeps a lazily created singleton holding a generated key value, which is stored in preferences
 * encrypted under a root key from KeyStorage. getValue calls loadValue, which decrypts the stored
 * text, or generates and saves a new key when nothing is stored or decryption gives nothing.
 * refresh replaces the value only after the new key has been saved. The root key is fetched on
 * first use and cached in rootKey.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public class WorkKeyStore {
    public static WorkKeyStore instance;
    public String value;
    public String rootKey;

    public static WorkKeyStore getInstance() {
        // The unlocked null check skips createInstance once an instance exists; createInstance
        // checks again under its lock so that only one instance is made.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Encrypts the value with the root key and stores it together with the current time.
     */
    private boolean saveValue(String key) {
        String tag = StringDecoder._se_v1("").intern();
        ReportLogger.d(tag, StringDecoder._se_v1("").intern());
        String encrypted = CipherFacade.getInstance().forAlgorithm(CipherFacade.Algorithm.name).encryptText(resolveKey(), key);
        // An empty encryption result counts as failure, and then nothing is written.
        if (TextUtils.isEmpty(encrypted)) {
            ReportLogger.d(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        String storeName = StringDecoder._se_v1("").intern();
        PrefsStore.putString(AppContext.getContext(), storeName, StringDecoder._se_v1("").intern(), encrypted);
        // The save time is stored next to the encrypted text in the same preferences store.
        PrefsStore.putLong(AppContext.getContext(), storeName, StringDecoder._se_v1("").intern(),
                System.currentTimeMillis());
        return true;
    }

    public static synchronized void createInstance() {
        if (instance == null) {
            instance = new WorkKeyStore();
        }
    }

    /**
     * Reads and decrypts the stored value; generates and stores a new one if none can be read.
     */
    private String loadValue() {
        String stored = PrefsStore.getString(AppContext.getContext(), StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), "");
        CipherFacade cipher = CipherFacade.getInstance();
        String key;
        String decrypted;
        if (!TextUtils.isEmpty(stored)) {
            decrypted = cipher.forAlgorithm(CipherFacade.Algorithm.name).decrypt(resolveKey(), stored);
            // A stored value that cannot be decrypted is replaced by a fresh key rather than
            // reported, and the new key is returned even if saving it fails.
            if (TextUtils.isEmpty(decrypted)) {
                key = cipher.generateKey(CipherFacade.Algorithm.name);
                saveValue(key);
                return key;
            }
            return decrypted;
        }
        // With nothing stored, a new key is made and saved as in the failed-decrypt case.
        key = cipher.generateKey(CipherFacade.Algorithm.name);
        saveValue(key);
        return key;
    }

    private String resolveKey() {
        if (TextUtils.isEmpty(rootKey)) {
            rootKey = new KeyStorage().getKey();
        }
        return rootKey;
    }

    public void refresh() {
        CipherFacade cipher = CipherFacade.getInstance();
        String key = cipher.generateKey(CipherFacade.Algorithm.name);
        // value changes only when saveValue succeeds, so memory and storage stay in step; on
        // failure the old value is kept.
        if (saveValue(key)) {
            value = key;
        }
    }

    public String getValue() {
        // An empty cached value triggers loadValue, which may generate and save a new key.
        if (TextUtils.isEmpty(value)) {
            value = loadValue();
        }
        return value;
    }
}
