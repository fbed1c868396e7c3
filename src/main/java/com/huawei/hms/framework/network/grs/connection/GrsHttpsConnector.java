/*
 * Builds an HttpsURLConnection for a URL string, configured but not yet connected. The URL is
 * opened and refused with null unless the platform returns an HTTPS connection. It is then given
 * the socket factory and hostname verifier from SslHelper, fixed timeouts, and a request header
 * whose value comes from AppUtils.getUserAgent. The caller owns the returned connection and must
 * connect it.
 */
package com.huawei.hms.framework.network.grs.connection;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.util.AppUtils;
import com.huawei.hms.framework.network.grs.ssl.SslHelper;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class GrsHttpsConnector {
    /**
     * 该方法用于创建https的connection对象
     * @return connection
     */
    public static HttpsURLConnection openHttpsConnection(String url,Context mContext,String sdkName)throws IOException {
        // A null or empty url yields null instead of an exception, but a malformed non-empty one
        // still throws MalformedURLException from the URL constructor.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        URL netUrl = new URL(url);
        URLConnection urlConnection = netUrl.openConnection();
        HttpsURLConnection connection;
        // Any connection that is not HTTPS, such as one for an http URL, is logged and refused
        // with null.
        if (urlConnection instanceof HttpsURLConnection) {
            connection = (HttpsURLConnection)urlConnection;
        } else {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }
        // Only IllegalArgumentException is absorbed here, and whichever setter did not run keeps
        // its default. A failure inside createSslSocketFactory surfaces as an AssertionError and
        // is not caught.
        try {
            connection.setSSLSocketFactory(
                SslHelper.createSslSocketFactory(mContext));
            connection.setHostnameVerifier(SslHelper.createHostnameVerifier());
        } catch (IllegalArgumentException illegalArgumentException) {
            Logger.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        }
        // The same 10000 ms bound applies to connecting and to each read.
        int timeout = 10000;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        String userAgent = AppUtils.getUserAgent(mContext,StringDecoder._se_v1("").intern(),sdkName);
        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + userAgent);
        connection.setRequestProperty(StringDecoder._se_v1("").intern(), userAgent);
        return connection;
    }
}
