/*
 * Supplies one symmetric key held in a KeyStore that is loaded when the object is built.
 * getSecretKey returns the cached field if set, otherwise reads the existing entry under one alias
 * or generates a new 256-bit key for encryption and decryption. Each step catches its own
 * exceptions, prints the stack trace, logs through PushLog.error and falls back to null or false,
 * so callers see a failure only as a missing key.
 */
package com.vivo.push.crypto;

import android.security.keystore.KeyProperties;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.PushLog;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class AesKeyStore implements SecretKeyProvider {
    /**
     * Cached key; once it is non-null, getSecretKey returns it without touching the store again.
     */
    private SecretKey secretKey;
    /**
     * Set by initKeyStore; stays null if getInstance or load threw, and hasKeyAlias then retries
     * the load.
     */
    private KeyStore keyStore;

    public AesKeyStore() {
        // The store must be loaded before getSecretKey, because hasKeyAlias and loadSecretKey
        // query it; the key is kept in the field, not in this return value.
        initKeyStore();
        getSecretKey();
    }

    private void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            // load(null) opens the store with no input stream or password.
            keyStore.load(null);
        } catch (Exception exception) {
            exception.printStackTrace();  //打印错误
            StringBuilder stringbuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringbuilder.append(exception.getMessage());
            PushLog.error(StringDecoder._se_v1("").intern(), stringbuilder.toString());
        }
    }

    private SecretKey getSecretKey() {
        SecretKey secretkey;
        try {
            if(secretKey != null) {
                return secretKey;
            }
            // A new key is generated only when the alias is absent, so a key made in an earlier
            // run is reused rather than replaced.
            if(!hasKeyAlias()) {
                KeyGenerator keygenerator = KeyGenerator.getInstance(StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern());
                // The spec builder exists only from API 23 (M); on older releases the init call is
                // skipped.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                    keygenerator.init(new android.security.keystore.KeyGenParameterSpec.Builder(StringDecoder._se_v1("").intern(), KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(StringDecoder._se_v1("").intern()).setEncryptionPaddings(StringDecoder._se_v1("").intern()).setKeySize(256).build());
                secretkey = keygenerator.generateKey();
            } else {
                secretkey = loadSecretKey();
            }
            // Caching here makes later calls return early at the null check.
            secretKey = secretkey;
            return secretKey;
        } catch (Exception exception) {
            exception.printStackTrace();
            StringBuilder stringbuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringbuilder.append(exception.getMessage());
            PushLog.error(StringDecoder._se_v1("").intern(), stringbuilder.toString());
        }
        // Reached only after an exception; the field keeps its previous value, so the next call
        // tries again.
        return null;
    }

    private boolean hasKeyAlias() {
        try {
            // Retries a store that failed to load; if it is still null, containsAlias throws and
            // the catch returns false.
            if (keyStore == null)
                initKeyStore();
            return keyStore.containsAlias(StringDecoder._se_v1("").intern());

        } catch (Exception exception) {
            exception.printStackTrace();
            StringBuilder stringbuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringbuilder.append(exception.getMessage());
            PushLog.error(StringDecoder._se_v1("").intern(), stringbuilder.toString());
        }
        return false;
    }

    private SecretKey loadSecretKey() {
        try {
            // The null protection parameter means no password is given; a null entry or an entry
            // of another type throws, and the catch returns null.
            java.security.KeyStore.SecretKeyEntry secretkeyentry = (java.security.KeyStore.SecretKeyEntry) keyStore.getEntry(StringDecoder._se_v1("").intern(), null);
            return secretkeyentry.getSecretKey();
        }  catch (Exception exception) {
            exception.printStackTrace();
            StringBuilder stringbuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringbuilder.append(exception.getMessage());
            PushLog.error(StringDecoder._se_v1("").intern(), stringbuilder.toString());
        }
        return null;
    }
}
