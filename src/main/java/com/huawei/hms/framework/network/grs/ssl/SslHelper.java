/*
 * Supplies the TLS pieces that GrsHttpsConnector installs on each HTTPS connection: a socket
 * factory whose trust manager is fed from a file in the app's assets, and a strict hostname
 * verifier. Each call builds new objects, and nothing is cached between calls.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;
import com.huawei.secure.android.common.ssl.hostname.StrictHostnameVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
* 该类用于创建SSLSocketFactory和HostnameVerifier
*/
public class SslHelper {

    /**
      * 该方法用于创建HttpsURLConnection对象需要用的SSLSocketFactory对象
      * @return SSLSocketFactory
      */
    public static SSLSocketFactory createSslSocketFactory(Context mContext) {
        // The named asset is opened again on every call and handed to the trust manager, so each
        // connection repeats that work.
        try {
            AssetManager am=mContext.getAssets();
            InputStream ins=am.open(StringDecoder._se_v1("").intern());
            SecureX509TrustManager trustManager =
                new SecureX509TrustManager(ins, "");
            return new SecureSSLSocketFactory(trustManager);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Checked failures, such as a missing asset, an unavailable algorithm or a key setup
            // error, become an unchecked AssertionError. Callers that catch only Exception will
            // not stop it.
            throw new AssertionError(e);
        }
    }

    /**
      * 该方法用于创建HttpsURLConnection对象需要用的HostnameVerifier对象
      * @return HostnameVerifier
      */
    public static HostnameVerifier createHostnameVerifier() {
        return new StrictHostnameVerifier();
    }
}
