/*
 * Sends a gzip-compressed body to an HTTPS URL and returns the response code and body text.
 * request opens the connection with openConnection, sets timeouts, method and headers, writes the
 * output of gzip, then reads the response through a BufferPool buffer into a ByteBuilder. The
 * connection is kept in a field so disconnect can close it, and request's finally block always
 * disconnects and closes both streams.
 */
package com.huawei.updatesdk.a.a.b;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.updatesdk.io.ByteBuilder;
import com.huawei.updatesdk.io.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpClient {
    /**
     * Holds the connection of the latest request call; disconnect acts on this one only.
     */
    private HttpURLConnection connection = null;

    public static HttpsURLConnection openConnection(String strUrl, Context ctx) throws IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException, IllegalAccessException, CertificateException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(strUrl).openConnection();
        connection.setSSLSocketFactory(SecureSSLSocketFactory.getInstance(ctx));
        // Apache's strict verifier requires the host to match the certificate name, with a
        // wildcard covering at most one label.
        connection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return connection;
    }

    // Gzip-compresses the request body; IO errors are logged and whatever was written is returned
    private byte[] gzip(byte[] bytes) {
        String message = StringDecoder._se_v1("")
                .intern();
        String tag = StringDecoder._se_v1("")
                .intern();
        DataOutputStream out = null;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        try {
            // The deflater buffer is sized to the input length; an empty body makes that size 0,
            // which GZIPOutputStream rejects with IllegalArgumentException.
            out = new DataOutputStream(new GZIPOutputStream(byteOut, bytes.length));
            out.write(bytes, 0, bytes.length);
            out.flush();
        } catch (IOException e) {
            com.huawei.updatesdk.a.a.UpdateLog.a(tag, message, e);
        } finally {
            if (out != null) {
                try {
                    // Closing finishes the gzip stream and writes its trailer, which is why
                    // toByteArray runs after the finally block.
                    out.close();
                } catch (IOException e) {
                    com.huawei.updatesdk.a.a.UpdateLog.a(tag, message, e);
                }
            }
        }
        return byteOut.toByteArray();
    }

    public HttpResult request(String strUrl, String data, String encode, String headerValue, Context ctx) throws IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException, IllegalAccessException, CertificateException {
        HttpResult httpResult = new HttpResult();
        DataOutputStream out = null;
        BufferedInputStream in = null;
        try {
            // The connection is stored before any setup so the finally block can disconnect it
            // even if a later step throws.
            this.connection = openConnection(strUrl, ctx);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(10000);
            this.connection.setRequestMethod(StringDecoder._se_v1("")
                    .intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern());
            this.connection.setRequestProperty(StringDecoder._se_v1("")
                    .intern(), headerValue);
            // Getting the output stream starts the request, so every request property must be set
            // before this line.
            out = new DataOutputStream(this.connection.getOutputStream());
            out.write(gzip(data.getBytes(encode)));
            out.flush();
            httpResult.responseCode = this.connection.getResponseCode();
            // Only a 200 response reads the normal stream; any other code, even another 2xx, reads
            // the error stream.
            if (httpResult.responseCode == 200) {
                in = new BufferedInputStream(this.connection.getInputStream());
            } else {
                // getErrorStream gives null when there is no error body, and an empty stream is
                // read instead, so the body is decoded from no bytes.
                java.io.InputStream errorStream = this.connection.getErrorStream();
                in = new BufferedInputStream(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]));
            }
            ByteBuilder bodyBuilder = new ByteBuilder();
            byte[] buffer = com.huawei.updatesdk.a.a.b.BufferPool.getInstance().obtain();
            while (true) {
                int len = in.read(buffer);
                if (len == -1) {
                    break;
                }
                bodyBuilder.append(buffer, len);
            }
            // The buffer goes back to the pool only after the whole body has been read.
            com.huawei.updatesdk.a.a.b.BufferPool.getInstance().recycle(buffer);
            httpResult.body = bodyBuilder.decode();
            return httpResult;
        } finally {
            // Runs on success and on every exception: it disconnects first, then calls
            // closeQuietly on both streams, and any exception still reaches the caller.
            if (this.connection != null) {
                this.connection.disconnect();
            }
            FileUtils.closeQuietly(out);
            FileUtils.closeQuietly(in);
        }
    }

    public void disconnect() {
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }

    /**
     * Filled only by request, which writes these private fields directly from the enclosing class.
     */
    public static class HttpResult {
        private String body;
        private int responseCode;

        public int getResponseCode() {
            return this.responseCode;
        }

        public String getBody() {
            return this.body;
        }
    }
}
