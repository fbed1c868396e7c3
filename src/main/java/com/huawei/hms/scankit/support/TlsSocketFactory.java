/*
 * Supplies TLS client sockets from one SSLContext whose only trust manager is a CertTrustManager
 * built from the given Context. Every overload that makes a socket ends in the context's own
 * socket factory followed by configure. configure limits the socket to one decoded protocol and
 * drops each enabled cipher suite containing a listed keyword. getInstance keeps one shared
 * factory, created lazily under the class lock. If construction throws, it logs through
 * ReportLogger and returns null, and the field stays empty so a later call tries again.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Set only by getInstance, and it stays null until a construction succeeds.
     */
    public static SocketFactory instance;
    public static final String[] weakCipherKeywords;
    public final SSLContext sslContext;

    static {
        TlsSocketFactory.instance = null;
        // Each fragment is matched as a case-sensitive substring against every enabled cipher
        // suite name, and one match is enough to remove a suite.
        weakCipherKeywords = new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
    }

    public TlsSocketFactory(Context context) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        super();
        // The protocol name is decoded. Key managers and SecureRandom are left null, so the
        // provider chooses its defaults.
        this.sslContext = SSLContext.getInstance(StringDecoder._se_v1("").intern());
        this.sslContext.init(null, new X509TrustManager[]{new CertTrustManager(context)}, null);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = this.sslContext.getSocketFactory().createSocket(host, port);
        this.configure(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        // localAddress and localPort are discarded, so this behaves exactly like
        // createSocket(host, port).
        return this.createSocket(host, port);
    }

    @Override
    public Socket createSocket(Socket baseSocket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already open socket; autoClose decides whether closing the TLS socket
        // also closes baseSocket.
        Socket socket = this.sslContext.getSocketFactory().createSocket(baseSocket, host, port, autoClose);
        this.configure(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        // Passes the literal IP text to the host-based overload so that configure still runs.
        return this.createSocket(address.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        // The local binding parameters are dropped here as well.
        return this.createSocket(address.getHostAddress(), port);
    }

    private void configure(Socket socket) {
        // A socket that is not an SSLSocket is returned without changes.
        if((socket instanceof SSLSocket)) {
            this.setTlsProtocols(((SSLSocket) socket));
            TlsSocketFactory.removeWeakCipherSuites(((SSLSocket) socket));
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Both cipher-suite queries report empty arrays rather than the context's own lists.
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    public static void removeWeakCipherSuites(SSLSocket socket) {
        String[] enabledCipherSuites = socket.getEnabledCipherSuites();
        // A null or empty enabled list leaves the socket untouched. Otherwise surviving suites
        // keep their order: if A, B, C are enabled and only B matches, the result is A, C. If all
        // match, an empty list is set.
        if(enabledCipherSuites != null && enabledCipherSuites.length != 0) {
            List remaining = new ArrayList();
            int i;
            for(i = 0; i < enabledCipherSuites.length; ++i) {
                String cipherSuite = enabledCipherSuites[i];
                if(!TlsSocketFactory.isWeakCipherSuite(cipherSuite)) {
                    remaining.add(cipherSuite);
                }
            }

            socket.setEnabledCipherSuites(((String[]) remaining.toArray(new String[remaining.size()])));
        }
    }

    public static boolean isWeakCipherSuite(String cipherSuite) {
        String[] keywords = TlsSocketFactory.weakCipherKeywords;
        int count = keywords.length;
        int i;
        for(i = 0; i < count; ++i) {
            // Stops at the first keyword found anywhere in the name.
            if(cipherSuite.contains(keywords[i])) {
                return true;
            }
        }

        return false;
    }

    private void setTlsProtocols(SSLSocket socket) {
        // Below API level 16 the socket keeps the protocols the platform enables by default.
        if(socket != null && (Build.VERSION.SDK_INT >= 16)) {
            socket.setEnabledProtocols(new String[]{StringDecoder._se_v1("").intern()});
        }
    }

    /**
     * Locking on the class means concurrent first calls build at most one instance.
     */
    public static synchronized SocketFactory getInstance(Context context) {
        SocketFactory factory;
        String tag;
        String message;
        try {
            if(TlsSocketFactory.instance == null) {
                TlsSocketFactory.instance = new TlsSocketFactory(context);
            }

            factory = TlsSocketFactory.instance;
            return factory;
        }
        catch(KeyManagementException e) {
            tag = StringDecoder._se_v1("").intern();
            message = StringDecoder._se_v1("").intern();
        }
        catch(NoSuchAlgorithmException e) {
            tag = StringDecoder._se_v1("").intern();
            message = StringDecoder._se_v1("").intern();
        }
        catch(KeyStoreException e) {
            tag = StringDecoder._se_v1("").intern();
            message = StringDecoder._se_v1("").intern();
        }
        catch(GeneralSecurityException e) {
            tag = StringDecoder._se_v1("").intern();
            message = StringDecoder._se_v1("").intern();
        }
        catch(IOException e) {
            tag = StringDecoder._se_v1("").intern();
            message = StringDecoder._se_v1("").intern();
        }

        // All failures share this exit: one log entry, then null, with instance still unset.
        ReportLogger.e(tag, message);
        factory = null;
        return factory;
    }
}
