/*
 * SSLSocketFactory that builds an SSLContext, with its protocol name from StringDecoder, around
 * one X509TrustManager and forwards every socket and cipher-suite call to that context's factory.
 * getInstance lazily creates one process-wide instance backed by the platform's default trust
 * store; the constructor can also be called directly with any trust manager.
 */
package com.huawei.secure.android.common.ssl;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** A TLS socket factory over the given trust manager (the system's for getInstance). */
public class SecureSSLSocketFactory extends SSLSocketFactory {
    /**
     * Set once by getInstance under the class lock; if the first build fails it stays null, so the
     * next call tries again.
     */
    private static SecureSSLSocketFactory instance;
    private final SSLSocketFactory delegate;

    public SecureSSLSocketFactory(X509TrustManager trustManager) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext context = SSLContext.getInstance(StringDecoder._se_v1("").intern());
        // Null key managers and a null SecureRandom leave those choices to the installed
        // provider's defaults; only the trust side is set here.
        context.init(null, new TrustManager[] {trustManager}, null);
        delegate = context.getSocketFactory();
    }

    public static synchronized SecureSSLSocketFactory getInstance(Context context) throws IOException,
            NoSuchAlgorithmException, CertificateException, KeyStoreException, IllegalAccessException,
            KeyManagementException {
        if (instance == null) {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(StringDecoder._se_v1("").intern());
            // Initialising with a null KeyStore makes the factory use the platform's default set
            // of trusted certificates.
            factory.init((KeyStore) null);
            // Only the first trust manager is used; a non-X509 one would fail this cast with
            // ClassCastException.
            instance = new SecureSSLSocketFactory((X509TrustManager) factory.getTrustManagers()[0]);
        }
        return instance;
    }

    /**
     * This and the following overrides pass their arguments straight to the delegate, so every
     * socket gets the trust settings of the context built in the constructor.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
