/*
 * Builds an X509 trust manager whose trust comes from a key store read from the app's assets
 * instead of the platform defaults. The constructor loads that store, initialises a
 * TrustManagerFactory with it and keeps each X509TrustManager the factory returns in the public
 * list. Construction fails when the context is null or when the factory yields no X509 manager.
 * Client and server checks go only to the first stored manager, while accepted issuers are
 * gathered from all of them. The list is public and mutable, so code that empties it makes both
 * checks throw.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.IoUtil;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertTrustManager implements X509TrustManager {
    public List<X509TrustManager> managers = new ArrayList();

    public CertTrustManager(Context context) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        InputStream inputStream = null;
        if (context != null) {
            try {
                TrustManagerFactory instance = TrustManagerFactory.getInstance(StringDecoder._se_v1("").intern());
                KeyStore instance2 = KeyStore.getInstance(StringDecoder._se_v1("").intern());
                // Load the bundled key store from the assets
                inputStream = context.getAssets().open(StringDecoder._se_v1("").intern());
                inputStream.reset();
                instance2.load(inputStream, "".toCharArray());
                // Initialising with the loaded store makes the factory's trust managers anchor on
                // the certificates in that store.
                instance.init(instance2);
                TrustManager[] trustManagers = instance.getTrustManagers();
                // Only X509TrustManager instances are kept; other TrustManager kinds the factory
                // returns are dropped.
                for (int i = 0; i < trustManagers.length; i++) {
                    if (trustManagers[i] instanceof X509TrustManager) {
                        this.managers.add((X509TrustManager) trustManagers[i]);
                    }
                }
                // Failing here means a successfully built instance starts with at least one
                // manager.
                if (this.managers.isEmpty()) {
                    throw new CertificateException(StringDecoder._se_v1("").intern());
                }
            } finally {
                // Runs on success and on every exception path, so the asset stream is released
                // even when loading or initialising throws.
                IoUtil.closeQuietly(inputStream);
            }
        } else {
            // A null context fails fast, before any factory or key store is created.
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
    }

    @Override // javax.net.ssl.X509TrustManager
    public void checkClientTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        // Only the first manager decides; any later managers in the list are never consulted for
        // client checks.
        if (!this.managers.isEmpty()) {
            this.managers.get(0).checkClientTrusted(x509CertificateArr, str);
            return;
        }
        // Reachable only if the public list was emptied after construction.
        throw new CertificateException(StringDecoder._se_v1("").intern());
    }

    @Override // javax.net.ssl.X509TrustManager
    public void checkServerTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        // Same first-manager-only rule as the client check.
        if (!this.managers.isEmpty()) {
            this.managers.get(0).checkServerTrusted(x509CertificateArr, str);
            return;
        }
        throw new CertificateException(StringDecoder._se_v1("").intern());
    }

    @Override // javax.net.ssl.X509TrustManager
    public X509Certificate[] getAcceptedIssuers() {
        try {
            ArrayList arrayList = new ArrayList();
            // Issuers are concatenated in list order, so duplicates across managers are kept.
            for (X509TrustManager x509TrustManager : this.managers) {
                arrayList.addAll(Arrays.asList(x509TrustManager.getAcceptedIssuers()));
            }
            return (X509Certificate[]) arrayList.toArray(new X509Certificate[arrayList.size()]);
        } catch (Exception e) {
            ReportLogger.d(StringDecoder._se_v1("").intern(), LogPrefix.newBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            return new X509Certificate[0];
        }
    }
}
