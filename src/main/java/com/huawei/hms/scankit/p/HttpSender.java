/*
 * Posts a byte body to a URL and turns the outcome into an HttpResponse that holds a status code
 * and the response text. send drives the flow: openConnection builds and configures the
 * connection, and calls setTlsSocketFactory for https URLs. send then writes the body, reads the
 * status code and hands the connection to readResponse for the text. The listed failures are
 * caught and mapped to a response instead of thrown, and the finally block closes the streams and
 * disconnects whatever was opened.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.TlsSocketFactory;
import com.huawei.hms.scankit.support.HttpResponse;
import com.huawei.hms.scankit.support.AppContext;
import android.text.TextUtils;

import com.huawei.hms.scankit.support.ReportLogger;
import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public abstract class HttpSender {

    // Sends the body and returns the status code with the response text; -100 for an empty url,
    // -101 when no connection could be set up, otherwise the last known status code on failure.
    public static HttpResponse send(String url, byte[] data, Map<String, String> map, String method) {
        String tag = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(url)) {
            return new HttpResponse(-100, StringDecoder._se_v1("").intern());
        }
        // This stays -102 until getResponseCode returns, so a failure while connecting or writing
        // the body reports -102. A failure after the status arrives reports the real code, for
        // example 500.
        int statusCode = -102;
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // data must be non-null, because its length is read here before any connection is made
            // and is passed on as a header value.
            httpURLConnection = openConnection(url, data.length, map, method);
            // openConnection returns null only for an empty url, which the check above already
            // handles; this check keeps the -101 mapping if that path is ever reached.
            if (httpURLConnection == null) {
                return new HttpResponse(-101, StringDecoder._se_v1("").intern());
            }
            // getOutputStream starts the connection and needs the setDoOutput(true) made in
            // openConnection. The flush pushes the buffered bytes out before getResponseCode,
            // which completes the request.
            outputStream = httpURLConnection.getOutputStream();
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(data);
            bufferedOutputStream.flush();
            statusCode = httpURLConnection.getResponseCode();
            String response = readResponse(httpURLConnection);
            return new HttpResponse(statusCode, response);
        } catch (TlsSetupException e) {
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
            return new HttpResponse(-101, StringDecoder._se_v1("").intern());
        } catch (SecurityException e) {
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
            return new HttpResponse(statusCode, StringDecoder._se_v1("").intern());
        } catch (SSLPeerUnverifiedException e) {
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
            return new HttpResponse(statusCode, StringDecoder._se_v1("").intern());
        } catch (SSLHandshakeException e) {
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
            return new HttpResponse(statusCode, StringDecoder._se_v1("").intern());
        } catch (ConnectException e) {
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
            return new HttpResponse(statusCode, StringDecoder._se_v1("").intern());
        } catch (UnknownHostException e) {
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
            return new HttpResponse(statusCode, StringDecoder._se_v1("").intern());
        } catch (IOException e) {
            ReportLogger.w(tag, StringDecoder._se_v1("").intern());
            return new HttpResponse(statusCode, StringDecoder._se_v1("").intern());
        } finally {
            IoUtil.closeQuietly(bufferedOutputStream);
            IoUtil.closeQuietly(outputStream);
            if (httpURLConnection != null) {
                IoUtil.disconnect(httpURLConnection);
            }
        }
    }

    /**
     * Creates and configures the connection without connecting, and returns null with an error log
     * for an empty url. Caller headers are applied last, so a map key that equals one of the three
     * fixed headers replaces that header's value, because setRequestProperty overwrites.
     */
    public static HttpURLConnection openConnection(String url, int contentLength, Map<String, String> map, String method) throws TlsSetupException, IOException {
        if (TextUtils.isEmpty(url)) {
            ReportLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        }
        // URL throws MalformedURLException, an IOException, for a bad url. openConnection here
        // only builds the connection object.
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();

        // This is done before any request settings and before connecting, because the socket
        // factory and the verifier must be in place before the connection opens.
        setTlsSocketFactory(httpURLConnection);
        httpURLConnection.setRequestMethod(method);
        // Both limits are 15000 ms, that is 15 seconds, so a stalled connect or read ends with an
        // IOException subclass that send catches.
        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setReadTimeout(15000);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String valueOf = String.valueOf(contentLength);
        httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), valueOf);
        httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // A null or empty map adds nothing. Entries with a null or empty key are skipped, and a
        // null value is passed on as it is.
        if (map != null && map.size() >= 1) {
            for (Map.Entry<String, String> next : map.entrySet()) {
                String key = next.getKey();
                if (key != null && !TextUtils.isEmpty(key)) {
                    httpURLConnection.setRequestProperty(key, next.getValue());
                }
            }
        }
        return httpURLConnection;
    }

    /**
     * Plain http connections pass through unchanged. For https, the factory comes from
     * TlsSocketFactory for the app context. A null or non-SSL factory stops the request with
     * TlsSetupException rather than falling back to the platform default.
     */
    public static void setTlsSocketFactory(HttpURLConnection httpURLConnection) throws TlsSetupException {
        if ((httpURLConnection instanceof HttpsURLConnection)) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
            SocketFactory instance = TlsSocketFactory.getInstance(AppContext.getContext());
            if (instance == null || !(instance instanceof SSLSocketFactory)) {
                throw new TlsSetupException(StringDecoder._se_v1("").intern());
            }
            httpsURLConnection.setSSLSocketFactory((SSLSocketFactory) instance);
            // StrictHostnameVerifier requires the url host to match the certificate's names under
            // its strict wildcard rules.
            httpsURLConnection.setHostnameVerifier(new StrictHostnameVerifier());
        }
    }

    /**
     * Returns the body as decoded by IoUtil.readStream, or an empty string when the body cannot be
     * read. HttpURLConnection throws from getInputStream for error statuses such as 404, so that
     * case logs the status code and returns empty text. getResponseCode inside the catch can
     * itself throw, and that IOException goes to the caller.
     */
    public static String readResponse(HttpURLConnection httpURLConnection) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = httpURLConnection.getInputStream();
            return IoUtil.readStream(inputStream);
        } catch (IOException e) {
            int responseCode = httpURLConnection.getResponseCode();
            String tag = StringDecoder._se_v1("").intern();
            ReportLogger.w(tag, StringDecoder._se_v1("").intern() + responseCode);
            return "";
        } finally {
            IoUtil.closeQuietly(inputStream);
        }
    }

    /**
     * The exception is checked, so openConnection and send must handle a missing TLS factory; send
     * maps it to -101.
     */
    private static class TlsSetupException extends Exception {
        public TlsSetupException(String message) {
            super(message);
        }
    }
}
