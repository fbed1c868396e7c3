package com.huawei.hms.framework.network.grs.connection;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H78db8540;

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
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        URL netUrl = new URL(url);
        URLConnection urlConnection = netUrl.openConnection();
        HttpsURLConnection connection;
        if (urlConnection instanceof HttpsURLConnection) {
            connection = (HttpsURLConnection)urlConnection;
        } else {
            Logger.w(H78db8540._se_v1("").intern(), H78db8540._se_v1("").intern());
            return null;
        }
        try {
            connection.setSSLSocketFactory(
                SslHelper.createSslSocketFactory(mContext));
            connection.setHostnameVerifier(SslHelper.createHostnameVerifier());
        } catch (IllegalArgumentException illegalArgumentException) {
            Logger.w(H78db8540._se_v1("").intern(),
                H78db8540._se_v1("").intern());
        }
        int timeout = 10000;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        String userAgent = AppUtils.getUserAgent(mContext,H78db8540._se_v1("").intern(),sdkName);
        Logger.d(H78db8540._se_v1("").intern(), H78db8540._se_v1("").intern() + userAgent);
        connection.setRequestProperty(H78db8540._se_v1("").intern(), userAgent);
        return connection;
    }
}
