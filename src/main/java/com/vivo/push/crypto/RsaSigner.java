/*
 * Signs strings and verifies signatures with an asymmetric key pair kept in a KeyStore under one
 * alias. The constructor loads the store and subject name, then generates the pair if the alias is
 * missing. getPrivateKey and getPublicKey read the entry back and cache each key in static fields
 * shared by every instance. sign encodes the input, signs it with the private key and returns
 * single-line Base64, while verify checks bytes against a signature with any public key it is
 * given. Failures are logged through PushLog.error and turned into null or false.
 */
package com.vivo.push.crypto;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.PushLog;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStore.Entry;
import java.security.KeyStore.PrivateKeyEntry;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class RsaSigner implements Signer {
    /**
     * Static, so all instances share one store; every construction replaces it through
     * initKeyStoreAndSubject.
     */
    private static KeyStore keyStore = null; // 密钥库
    /**
     * Subject name given to the certificate that key generation attaches to the pair; stays null
     * if initialization threw.
     */
    private static X500Principal subject = null; // 标志
    /**
     * Cached after the first successful lookup and shared by all instances, so later signing skips
     * the store.
     */
    private static PrivateKey privateKey = null; // 私钥
    private static PublicKey publicKey = null; // 公钥
    /**
     * Passed to key generation and to getPrivateKey on each sign call; if it is null, no pair is
     * generated.
     */
    private Context context; // 上下文环境

    public RsaSigner(Context context) {
        this.context = context;
        try {
            // Order matters: createKeyPair reads the subject set here, and hasAlias needs the
            // loaded store.
            initKeyStoreAndSubject();
            createKeyPair(context); // 创建密钥
        } catch (Exception exception) {
            exception.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringBuilder.append(exception.getMessage());
            PushLog.error(StringDecoder._se_v1("").intern(), stringBuilder.toString());
        }
    }

    // 创建密钥
    private static void createKeyPair(Context context) {
        String alias="",tag="";

        alias=StringDecoder._se_v1("").intern();
        tag=StringDecoder._se_v1("").intern();
        try {
            // Without a context the spec builder cannot be made, so nothing is generated.
            if (context == null) { // 异常检测
                PushLog.debug(tag, "");
                return;
            }
            if (!hasAlias(alias)) { // 在密钥中是否存在
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The end date is 999 years after the current time, which sets the certificate's
                // validity window.
                end.add(Calendar.YEAR, 999); // 有效时行
                // KeyPairGeneratorSpec needs API 18 (JELLY_BEAN_MR2); on older releases no pair is
                // created and the method falls through to return.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(
                            context.getApplicationContext())
                            .setAlias(alias).setSubject(subject)
                            .setSerialNumber(BigInteger.valueOf(1337L))
                            .setStartDate(start.getTime()).setEndDate(end.getTime()).build();
                    KeyPairGenerator generator = KeyPairGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    generator.initialize(spec);
                    // The returned pair is discarded; the getters look the keys up by alias
                    // afterwards.
                    generator.generateKeyPair();
                    return;
                }
            }else{
                PushLog.debug(tag,"");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            PushLog.error(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(exception.getMessage()).toString());
        }
        return;
    }

    // 获取私钥
    private static PrivateKey getPrivateKey(Context context) {
        String intern = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // Local copy of the static cache; the field is also assigned below, so the store is read
        // only until one lookup succeeds.
        PrivateKey privateKey = RsaSigner.privateKey;
        try {
            if(privateKey != null)// 从缓存中读取
                return privateKey;
            if(context == null){
                PushLog.debug(tag, StringDecoder._se_v1("").intern());
                return null;
            }
            // Generates the pair on demand if it is still missing, for example when the
            // constructor's attempt failed.
            if (!hasAlias(intern))
                createKeyPair(context);

            Entry entry = keyStore.getEntry(intern, null);
            // Any other entry type, or null when the alias is absent, skips caching and yields
            // null.
            if (entry instanceof PrivateKeyEntry) {
               privateKey = ((PrivateKeyEntry) entry).getPrivateKey();
                RsaSigner.privateKey  = privateKey;
                return privateKey;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringBuilder.append(exception.getMessage());
            PushLog.error(tag, stringBuilder.toString());
        }
        return null;
    }

    // 初始化密钥库
    private static void initKeyStoreAndSubject() {
        try {
            // Each call replaces the shared store with a freshly loaded one; load(null) needs no
            // stream or password.
            keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            keyStore.load(null);
            subject = new X500Principal(StringDecoder._se_v1("").intern());
        } catch (Exception exception) {
            exception.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringBuilder.append(exception.getMessage());
            PushLog.error(StringDecoder._se_v1("").intern(), stringBuilder.toString());
        }
    }

    // 判断Alias是否在密钥中
    private static boolean hasAlias(String str) {
        // Null or empty aliases are rejected before the store is touched.
        if (TextUtils.isEmpty(str))
            return false;
        try {
            // Retries the load; if the store is still null, containsAlias throws and the catch
            // returns false.
            if (keyStore == null)
                initKeyStoreAndSubject();
            return keyStore.containsAlias(str);
        } catch (Exception exception) {
            exception.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringBuilder.append(exception.getMessage());
            PushLog.error(StringDecoder._se_v1("").intern(), stringBuilder.toString());
        }
        return false;
    }

    // 用私钥签名
    @Override
    public final String sign(String s) {
        String result = null;
        String tag = StringDecoder._se_v1("").intern();
        try {
            // Null or empty input returns null without signing.
            if (!TextUtils.isEmpty(s)) {
                PrivateKey priv = getPrivateKey(context);
                if (priv != null) { // 判断私钥是否为空
                    // If the named charset is unsupported, this throws into the catch and result
                    // stays null.
                    byte[] bytes = s.getBytes(StringDecoder._se_v1("").intern());
                    Signature sig = Signature.getInstance(StringDecoder._se_v1("").intern());
                    sig.initSign(priv);
                    sig.update(bytes);
                    byte[] realSig = sig.sign();
                    // NO_WRAP keeps the Base64 text on one line with no newlines.
                    result = Base64.encodeToString(realSig, Base64.NO_WRAP);
                    // Logs the input's hash code rather than the input itself, together with the
                    // signature.
                    PushLog.debug(tag,
                            s.hashCode() + StringDecoder._se_v1("").intern() + result);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            PushLog.error(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(exception.getMessage()).toString());
        }return result;
    }

    // 返回公钥
    @Override
    public final PublicKey getPublicKey() {
        String intern = StringDecoder._se_v1("").intern();// 标志名
        try {
            // publicKey is static, so the first instance that reads it serves all the others.
            if(publicKey != null) // 判断公钥是否为空
                return publicKey;
            // Uses this instance's context; if it is null, no pair is made and the lookup below
            // can return null.
            if(!hasAlias(intern)) // 判断标志是否在密钥中
                createKeyPair(context); // 不在就创建密钥
            Entry entry = keyStore.getEntry(intern, null); // 获取项
            // The public key is taken from the certificate stored with the private-key entry.
            if(entry instanceof PrivateKeyEntry) {
                // 获取公钥
                publicKey  = ((PrivateKeyEntry) (entry)).getCertificate().getPublicKey();
                return publicKey;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringBuilder.append(exception.getMessage());
            PushLog.error(StringDecoder._se_v1("").intern(), stringBuilder.toString());// 捕获异常并log输出
        }
        return null;
    }

    // 验证数据的签名
    @Override
    public final boolean verify(byte[] trackid,PublicKey trackkey, byte[] sign) {
        try {
            // Needs no stored key: it checks with whatever public key the caller passes, so it can
            // verify signatures made by other pairs.
            Signature sig = Signature.getInstance(StringDecoder._se_v1("").intern());
            sig.initVerify(trackkey);
            sig.update(trackid);
            // 验证签名
            return sig.verify(sign);
        } catch (Exception exception) {
            exception.printStackTrace();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder._se_v1("").intern());
            stringBuilder.append(exception.getMessage());
            PushLog.error(StringDecoder._se_v1("").intern(), stringBuilder.toString()); // 捕获异常并log输出
        }
        // Returned when a bad key, unknown algorithm or malformed signature throws; a well-formed
        // but wrong signature gets false from sig.verify instead.
        return false;
        }
}
