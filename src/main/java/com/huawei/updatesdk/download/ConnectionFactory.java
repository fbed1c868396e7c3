/*
 * Supplies one shared instance that opens HTTPS connections with fixed timeouts, no caching and
 * redirects followed, plus a static helper that finds a cache directory under the app's storage
 * path and creates it when it is absent.
 */
package com.huawei.updatesdk.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.support.context.AppContextProvider;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionFactory {

    private static volatile ConnectionFactory INSTANCE;

    /**
     * Synchronized, so concurrent first calls create only one instance, and later calls return
     * that same object.
     */
    public static synchronized ConnectionFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConnectionFactory();
        }
        return INSTANCE;
    }

    /**
     * Returns an empty string when no storage path is known or the directory cannot be created, so
     * callers must check for empty before use.
     */
    public static String getCacheDirectory() {
        String cacheDir = AppContextProvider.getInstance().getStoragePath();
        if (TextUtils.isEmpty(cacheDir)) {
            return "";
        }
        String dirPath = cacheDir + StringDecoder._se_v1("").intern();
        File file = new File(dirPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return "";
            }
        }
        return dirPath;
    }

    public HttpsURLConnection openConnection(String url) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection connection = com.huawei.updatesdk.a.a.b.HttpClient.openConnection(url, AppContextProvider.getInstance().getContext());
        // Waits at most 7 s to connect and 10 s between reads, and exceeding either shows up as an
        // IOException from the later I/O call.
        connection.setConnectTimeout(7000);
        connection.setReadTimeout(10000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        connection.setInstanceFollowRedirects(true);
        return connection;
    }
}
