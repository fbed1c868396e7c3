/*
 * Creates, stores and hands out a secret key together with a copy of it encrypted under a server
 * public key, and encrypts messages with that secret key. init builds one shared instance whose
 * constructor loads cached keys from one SharedPreferences file and reads the public key from
 * another. If no public key is stored, it fetches one over HTTP, stores it and reads it back. A
 * new secret key is then generated and encrypted with the public key, and both are written back to
 * the cache as Base64 strings. init must run before getInstance, which throws otherwise; encrypt,
 * getEncryptedKeyBase64 and getUserData then read the fields the constructor filled.
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Key management and encryption.
 */

public class KeyManager {

    /**
     * Guards creation of the single instance in init; getInstance reads instance without taking
     * it.
     */
    private static final Object lock = new Object();
    private static KeyManager instance;

    /**
     * Each key is held twice: as raw bytes for the cipher calls and as Base64 bytes for storage
     * and for callers.
     */
    private byte[] secretKey;
    private byte[] encryptedKeyBase64;
    private byte[] secretKeyBase64;
    private byte[] encryptedKey;
    private PublicKey publicKey;
    private byte[] userData;

    private long timestamp = 0;

    /**
     * The public key and the cached keys live in separate preference files, so clearing the cache
     * in the constructor leaves a stored public key in place.
     */
    private final SharedPreferences publicKeyPrefs;
    private final SharedPreferences cachePrefs;

    private KeyManager(Context context) {
        cachePrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
        publicKeyPrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);

        Integer.parseInt(cachePrefs.getString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()));
        cachePrefs.getLong(StringDecoder._se_v1("").intern(), 0);
        loadKeys();
        // A cached secret key is kept and only re-encrypted when its encrypted copy is missing;
        // nothing here checks that a cached encrypted copy matches the public key now stored.
        if (secretKey != null && secretKey.length != 0) {
            // the key exists but has not been encrypted with the public key yet
            if ((encryptedKey == null || encryptedKey.length == 0) && (publicKey = loadPublicKey(context)) != null) {
                encryptSecretKey();
            }
        } else {
            publicKey = loadPublicKey(context);
            if (publicKey != null) {
                createKeys();
            } else {
                // no public key stored yet: fetch it first
                cachePrefs.edit().clear().apply();
                // An IOException from the fetch is printed and swallowed, so publicKey stays null,
                // no keys are made and encryptedKeyBase64 stays null, which makes the next init
                // call build the instance again. The clear above empties the cache file, but
                // userData already loaded into its field keeps its value in memory.
                try {
                    fetchPublicKey();
                    // SharedPreferences.apply updates the in-memory values at once, so this read
                    // already sees the key that fetchPublicKey just stored even if the disk write
                    // is still pending.
                    publicKey = loadPublicKey(context);
                    if(publicKey != null) {
                        createKeys();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Throws IllegalStateException until init has built an instance; after that it returns the
     * same object until init replaces it.
     */
    public static KeyManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        return instance;
    }

    /**
     * Reads one byte at a time and turns the bytes into text with the platform default charset; it
     * returns null on any read error, which the caller treats the same as an empty body.
     */
    private String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i;
        try {
            while ((i = is.read()) != -1) {
                bo.write(i);
            }
            return bo.toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                bo.close();
            } catch (IOException e) {
            }
        }
    }


    /** builds the key store, and builds it again while an earlier build got no keys (no public key could be had) */
    public static void init(Context context) {
        // The test is repeated inside the lock so that a thread which waited there does not build
        // again once another thread got keys.
        if (instance == null || instance.encryptedKeyBase64 == null) {
            synchronized (lock) {
                if (instance == null || instance.encryptedKeyBase64 == null) {
                    instance = new KeyManager(context);
                }
            }
        }
    }

    /**
     * Returns null when no key is stored or the stored Base64 text cannot be turned into a public
     * key; the exceptions are only printed.
     */
    private PublicKey loadPublicKey(Context context) {
        logDebug(StringDecoder._se_v1("").intern());
        String base64key = publicKeyPrefs.getString(StringDecoder._se_v1("").intern(), "");
        if (!TextUtils.isEmpty(base64key)) {
            try {
                byte[] decodeKey = Base64.decode(base64key, Base64.NO_WRAP);
                KeyFactory factory = KeyFactory.getInstance(StringDecoder._se_v1("").intern());
                return factory.generatePublic(new X509EncodedKeySpec(decodeKey));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    private void logDebug(String str) {
        DebugLogger.d(StringDecoder._se_v1("").intern(), str);
    }

    private void logError(String str) {
        DebugLogger.e(StringDecoder._se_v1("").intern(), str);
    }

    /**
     * Any IOException from connecting or from reading the response goes to the caller;
     * HttpURLConnection.getInputStream also throws one for error statuses such as 404 or 500.
     */
    private void fetchPublicKey() throws IOException {
        URL url;
        try {
            url = new URL(StringDecoder._se_v1("").intern());
        } catch (MalformedURLException e) {
            return;
        }

        InputStream is = null;
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        try {
            // If the method name is rejected, the request goes ahead with HttpURLConnection's
            // default, GET.
            urlConnection.setRequestMethod(StringDecoder._se_v1("").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        urlConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        try {
            int status = urlConnection.getResponseCode();
            logDebug(StringDecoder._se_v1("").intern() + status);
            is = urlConnection.getInputStream();
            if (is != null) {
                String result = readStream(is);
                logDebug(StringDecoder._se_v1("").intern() + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt(StringDecoder._se_v1("").intern());
                        // The key is stored only when the JSON body's own code field is 200,
                        // whatever the HTTP status was; a body that does not parse or lacks a
                        // field is logged and nothing is stored.
                        if (code == 200) {
                            String publicKey = jsonObject.getString(StringDecoder._se_v1("").intern());
                            SharedPreferences.Editor editor = publicKeyPrefs.edit();
                            editor.putString(StringDecoder._se_v1("").intern(), publicKey);
                            editor.apply();
                        }
                    } catch (Exception ex) {
                        logError(StringDecoder._se_v1("").intern() + ex.getMessage());
                    }
                }
            }
        } finally {
            // The stream is closed and the connection dropped on every path, including when an
            // exception leaves the try block.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            urlConnection.disconnect();
        }
    }

    /**
     * Each of the three cache entries is read on its own, so a missing entry leaves only its own
     * field null, and later steps test each field separately.
     */
    private void loadKeys() {
        logDebug(StringDecoder._se_v1("").intern());
        String userData = cachePrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern() + userData);
        if (!TextUtils.isEmpty(userData)) {
            this.userData = userData.getBytes();
        }
        String encryptedKey = cachePrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern() + encryptedKey);
        if (!TextUtils.isEmpty(encryptedKey)) {
            // The Base64 text is kept as bytes for getEncryptedKeyBase64 and decoded into the raw
            // form the cipher produced.
            encryptedKeyBase64 = encryptedKey.getBytes();
            this.encryptedKey = Base64.decode(this.encryptedKeyBase64, Base64.NO_WRAP);
        }
        String secretKey = cachePrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(secretKey)) {
            secretKeyBase64 = secretKey.getBytes();
            this.secretKey = Base64.decode(secretKey.getBytes(), Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * The order matters because encryptSecretKey reads the secretKey field that generateSecretKey
     * fills in.
     */
    private void createKeys() {
        // generate the secret key
        generateSecretKey();
        // encrypt it with the public key and store it
        encryptSecretKey();
    }

    /**
     * The new key replaces any secret key held in memory or in the cache; any exception is printed
     * and the fields keep their earlier values.
     */
    private void generateSecretKey() {
        try {
            final KeyGenerator keyGen = KeyGenerator.getInstance(StringDecoder._se_v1("").intern());
            // 128 bits gives a 16-byte key, the same length the IV in encrypt needs, because
            // encrypt uses these key bytes as its IV.
            keyGen.init(128);
            secretKey = keyGen.generateKey().getEncoded();
            secretKeyBase64 = Base64.encode(secretKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern());
            SharedPreferences.Editor editor = cachePrefs.edit();
            editor.putString(StringDecoder._se_v1("").intern(), new String(secretKeyBase64));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both publicKey and secretKey set; if a listed exception occurs, it is printed and the
     * earlier encryptedKey and stored value remain.
     */
    private void encryptSecretKey() {
        try {
            final Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedKey = cipher.doFinal(secretKey);
            encryptedKeyBase64 = Base64.encode(encryptedKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern() + new String(encryptedKeyBase64));
            SharedPreferences.Editor editor = cachePrefs.edit();
            editor.putString(StringDecoder._se_v1("").intern(), new String(encryptedKeyBase64));
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

    }

    /**
     * A null argument throws at getBytes; otherwise the text is stored in memory and in the cache,
     * so loadKeys restores it on the next build.
     */
    public void setUserData(String userData) {
        this.userData = userData.getBytes();
        SharedPreferences.Editor editor = cachePrefs.edit();
        editor.putString(StringDecoder._se_v1("").intern(), new String(this.userData));
        editor.apply();
    }

    /**
     * Returns null when no secret key exists, when msg is null or empty, or when the cipher step
     * fails, so callers must check for null.
     */
    public byte[] encrypt(byte[] msg) {
        if (secretKey == null || secretKey.length == 0) {
            logError(StringDecoder._se_v1("").intern());
            return null;
        }
        if (msg == null || msg.length == 0) {
            logError(StringDecoder._se_v1("").intern());
            return null;
        }
        logDebug(StringDecoder._se_v1("").intern() + new String(Base64.encode(msg, Base64.NO_WRAP)));
        logDebug(StringDecoder._se_v1("").intern());
        try {
            final Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            SecretKeySpec keyspec = new SecretKeySpec(secretKey, StringDecoder._se_v1("").intern());
            // The IV is the secret key's own bytes, so whoever holds the key can also rebuild the
            // IV and decrypt without it being sent along.
            IvParameterSpec ivspec = new IvParameterSpec(secretKey);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            // The result is raw cipher bytes, not Base64 as the variable name suggests.
            byte[] msgEncBase64 = cipher.doFinal(msg);

            logDebug(StringDecoder._se_v1("").intern() + new String(Base64.encode(msgEncBase64, Base64.NO_WRAP)));
            logDebug(StringDecoder._se_v1("").intern());
            return msgEncBase64;
        } catch (NoSuchAlgorithmException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException
                | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the field itself rather than a copy, so a caller that changes the array also changes
     * what later callers get.
     */
    public byte[] getEncryptedKeyBase64() {
        return encryptedKeyBase64;
    }

    public byte[] getUserData() {
        return userData;
    }
}
