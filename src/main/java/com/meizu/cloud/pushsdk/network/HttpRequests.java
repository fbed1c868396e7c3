/*
 * Sends one HTTP request per Request and turns every outcome into an HttpResponse instead of
 * throwing. A factory picks the method name, and the Builder gathers ordered parameters and files.
 * execute then opens the connection, writes a form or multipart body when the method calls for
 * one, reads the 2xx body or the error stream, and always disconnects. initialize changes a
 * default for every HttpURLConnection in the process.
 */
package com.meizu.cloud.pushsdk.network;

import apkmanager.stringen.v1.StringDecoder;

import android.net.Uri;

import com.meizu.cloud.pushsdk.network.error.NetworkError;
import com.meizu.cloud.pushsdk.network.response.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** GET, form POST and multipart upload over HttpURLConnection. */
public class HttpRequests {
    /**
     * Applied separately to connecting and to each read, so a slow answer can take longer than 30
     * s in total.
     */
    private static final int TIMEOUT_MILLIS = 30000;
    private static final String BOUNDARY = StringDecoder._se_v1("").intern();
    private static boolean initialized;

    /** Sets the connection defaults once. */
    public static synchronized void initialize() {
        // Repeat calls do nothing. setFollowRedirects is a process-wide default, not a
        // per-connection setting.
        if (!initialized) {
            HttpURLConnection.setFollowRedirects(true);
            initialized = true;
        }
    }

    /**
     * The factories differ only in the method name they give the Builder; execute compares against
     * these names to decide whether a body is written and how.
     */
    public static Builder get(String url) {
        return new Builder(StringDecoder._se_v1("").intern(), url);
    }

    public static Builder post(String url) {
        return new Builder(StringDecoder._se_v1("").intern(), url);
    }

    public static Builder upload(String url) {
        return new Builder(StringDecoder._se_v1("").intern(), url);
    }

    public static class Builder {
        private final String method;
        private final String url;
        /**
         * Insertion-ordered, so the query and the multipart parts follow the order in which values
         * were added. A repeated key keeps its first place but takes the newest value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();

        Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addParams(Map<String, String> values) {
            params.putAll(values);
            return this;
        }

        public Builder addFile(String name, File file) {
            files.put(name, file);
            return this;
        }

        public Request build() {
            // The Request keeps this builder itself, so values added after build still reach a
            // later execute.
            return new Request(this);
        }
    }

    public static class Request {
        private final Builder builder;

        Request(Builder builder) {
            this.builder = builder;
        }

        private String query() {
            Uri.Builder q = new Uri.Builder();
            for (Map.Entry<String, String> e : builder.params.entrySet()) {
                q.appendQueryParameter(e.getKey(), e.getValue());
            }
            // Uri.Builder encodes each pair, so {a=1, b=x y} gives a=1&b=x%20y. With no pairs
            // getEncodedQuery returns null, so a constant is returned instead.
            String s = q.build().getEncodedQuery();
            return s == null ? StringDecoder._se_v1("").intern() : s;
        }

        public HttpResponse<String> execute() {
            HttpURLConnection conn = null;
            try {
                String target = builder.url;
                // When the method matches a given name and there are parameters, the encoded query
                // goes onto the URL. One of two separators is used, chosen by whether the URL
                // already contains a given substring.
                if (builder.method.equals(StringDecoder._se_v1("").intern()) && !builder.params.isEmpty()) {
                    target += (target.contains(StringDecoder._se_v1("").intern()) ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()) + query();
                }
                conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setConnectTimeout(TIMEOUT_MILLIS);
                conn.setReadTimeout(TIMEOUT_MILLIS);
                if (builder.method.equals(StringDecoder._se_v1("").intern())) {
                    conn.setRequestMethod(StringDecoder._se_v1("").intern());
                    conn.setDoOutput(true);
                    conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(query().getBytes(StringDecoder._se_v1("").intern()));
                    }
                } else if (builder.method.equals(StringDecoder._se_v1("").intern())) {
                    conn.setRequestMethod(StringDecoder._se_v1("").intern());
                    conn.setDoOutput(true);
                    conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + BOUNDARY);
                    try (OutputStream out = conn.getOutputStream()) {
                        writeMultipart(out);
                    }
                }
                int code = conn.getResponseCode();
                // Only 2xx counts as success. Any other status becomes a NetworkError holding the
                // status, its message and the error body, which is null when there is no error
                // stream.
                boolean ok = code >= 200 && code < 300;
                String body = read(ok ? conn.getInputStream() : conn.getErrorStream());
                return ok ? new HttpResponse<>(body, null)
                        : new HttpResponse<String>(null, new NetworkError(code, conn.getResponseMessage(), body));
            } catch (Exception e) {
                // Any exception, such as a bad URL, a timeout or an upload file that cannot be
                // read, becomes error code 0 with the exception's class name and message.
                return new HttpResponse<>(null, new NetworkError(0, e.getClass().getSimpleName(), e.getMessage()));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Text parameters go first, each as its own part, then each file part, then the closing
         * marker. A file that cannot be opened throws partway through the body.
         */
        private void writeMultipart(OutputStream out) throws Exception {
            for (Map.Entry<String, String> e : builder.params.entrySet()) {
                out.write((StringDecoder._se_v1("").intern() + BOUNDARY + StringDecoder._se_v1("").intern() + e.getKey()
                        + StringDecoder._se_v1("").intern() + e.getValue() + StringDecoder._se_v1("").intern()).getBytes(StringDecoder._se_v1("").intern()));
            }
            for (Map.Entry<String, File> e : builder.files.entrySet()) {
                out.write((StringDecoder._se_v1("").intern() + BOUNDARY + StringDecoder._se_v1("").intern() + e.getKey()
                        + StringDecoder._se_v1("").intern() + e.getValue().getName()
                        + StringDecoder._se_v1("").intern()).getBytes(StringDecoder._se_v1("").intern()));
                // Streams the file in 8 KB chunks rather than loading it whole, and closes it once
                // its part is written.
                try (InputStream in = new FileInputStream(e.getValue())) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                }
                out.write(StringDecoder._se_v1("").intern().getBytes(StringDecoder._se_v1("").intern()));
            }
            out.write((StringDecoder._se_v1("").intern() + BOUNDARY + StringDecoder._se_v1("").intern()).getBytes(StringDecoder._se_v1("").intern()));
        }

        private static String read(InputStream in) throws Exception {
            if (in == null) {
                return null;
            }
            // Closes the given stream. The bytes are collected whole and decoded once, so a
            // multi-byte character split across two chunks still decodes correctly.
            try (InputStream s = in) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = s.read(buf)) != -1; ) {
                    bo.write(buf, 0, n);
                }
                return bo.toString(StringDecoder._se_v1("").intern());
            }
        }
    }
}
