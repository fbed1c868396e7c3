/*
 * Sends one HTTPS request whose body comes from the task's RequestListener, and packages status
 * code, headers, response body and elapsed time into a GrsResponse. The flow matches
 * GetRequestTask: connect through GrsHttpsConnector, read the body only on HTTP 200, stamp URL,
 * priority and wall-clock start and end times, then notify the optional callback and return.
 * Before connecting, it sets a request property and method and enables output and input. After
 * connecting, it writes the listener-provided string as bytes.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.connection.GrsHttpsConnector;
import com.huawei.hms.framework.network.grs.cache.RequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class PostRequestTask extends BaseRequestTask implements Callable<GrsResponse> {
    private static final String TAG = "";

    /**
     * Unlike GetRequestTask, this passes a RequestListener to the base class; call() reads the
     * request body through getListener(), so a listener must be present when the task runs.
     */
    public PostRequestTask(String url, int priority, RequestCallback requestCallback, Context context, String appName, GrsBaseInfo grsBaseInfo, RequestListener requestListener) {
        super(url, priority, requestCallback, context, appName, grsBaseInfo, requestListener);
    }

    @Override
    public GrsResponse call() {
        Logger.i(TAG, StringDecoder._se_v1("").intern());
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Wall-clock start and end of the request
        long currentTimeMillis = 0;
        long endTimeMillis = 0;
        byte[] body = null;
        try {
            currentTimeMillis = System.currentTimeMillis();
            HttpsURLConnection openHttpsConnection = GrsHttpsConnector.openHttpsConnection(getUrl(), getContext(), getAppName());
            if (openHttpsConnection == null) {
                Logger.w(TAG, StringDecoder._se_v1("").intern());
                // Returning null here skips the callback and leaves the response unset, exactly as
                // in GetRequestTask.
                return null;
            }
            // The property, the method and the output flag must be set before connect(), since
            // HttpsURLConnection rejects these changes once connected; setDoOutput(true) is what
            // permits getOutputStream below.
            openHttpsConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            openHttpsConnection.setRequestMethod(StringDecoder._se_v1("").intern());
            openHttpsConnection.setDoOutput(true);
            openHttpsConnection.setDoInput(true);
            openHttpsConnection.connect();
            OutputStream outputStream = openHttpsConnection.getOutputStream();
            // Both the string lookup and the charset name come from decoder strings; an
            // unsupported charset throws UnsupportedEncodingException, which is an IOException and
            // so lands in the failure path.
            outputStream.write(getListener().getString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()).getBytes(StringDecoder._se_v1("").intern()));
            // Closing the stream before getResponseCode completes the request body so the server
            // response can be read.
            outputStream.close();
            int responseCode = openHttpsConnection.getResponseCode();
            // Non-200 codes skip the body read; the null body is turned into an empty array
            // further down.
            if (responseCode == 200) {
                InputStream inputStream = null;
                try {
                    inputStream = openHttpsConnection.getInputStream();
                    body = IoUtils.toByteArray(inputStream);
                } finally {
                    IoUtils.closeSecure(inputStream);
                }
            }
            Map<String, List<String>> headerFields = openHttpsConnection.getHeaderFields();
            openHttpsConnection.disconnect();
            long elapsedRealtime2 = SystemClock.elapsedRealtime();
            long currentTimeMillis2 = System.currentTimeMillis();
            if (body == null) {
                body = new byte[0];
            }
            this.response = new GrsResponse(responseCode, headerFields, body, elapsedRealtime2 - elapsedRealtime);
            endTimeMillis = currentTimeMillis2;
        } catch (IOException e) {
            long elapsedRealtime3 = SystemClock.elapsedRealtime();
            long currentTimeMillis3 = System.currentTimeMillis();
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            // On failure the response carries the exception and the monotonic duration instead of
            // code, headers and body.
            this.response = new GrsResponse(e, elapsedRealtime3 - elapsedRealtime);
            endTimeMillis = currentTimeMillis3;
        }
        this.response.setUrl(getUrl());
        this.response.setPriority(getPriority());
        // Update time is the wall-clock moment before opening the connection, and valid time is
        // the moment the request finished or failed.
        this.response.setUpdateTime(currentTimeMillis);
        this.response.setValidTime(endTimeMillis);
        if (getCallback() != null) {
            getCallback().onResponse(this.response);
        }
        return this.response;
    }
}
