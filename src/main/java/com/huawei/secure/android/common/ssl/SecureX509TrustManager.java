/*
 * X509TrustManager that loads a KeyStore, of a type named by StringDecoder, from the given stream
 * and password. It builds a TrustManagerFactory over that store and forwards the client and server
 * checks and the accepted-issuer list to the X509TrustManager the factory yields.
 */
package com.huawei.secure.android.common.ssl;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** Trusts the certificates of a BKS trust store read from a stream. */
public class SecureX509TrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    public SecureX509TrustManager(InputStream trustStore, String password) throws IOException, NoSuchAlgorithmException {
        try {
            KeyStore store = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            // A null password is passed on as a null char array rather than an empty one.
            store.load(trustStore, password == null ? null : password.toCharArray());
            TrustManagerFactory factory = TrustManagerFactory.getInstance(StringDecoder._se_v1("").intern());
            factory.init(store);
            X509TrustManager found = null;
            // If the factory returns several X509 trust managers, the last one in the array is
            // kept.
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                }
            }
            if (found == null) {
                // This exception, like those from the getInstance calls and init, is a
                // GeneralSecurityException and so leaves as an IOException wrapping it; an
                // IOException from load passes through unchanged.
                throw new NoSuchAlgorithmException(StringDecoder._se_v1("").intern());
            }
            delegate = found;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
