package com.meizu.cloud.pushsdk.network;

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
    private static final int TIMEOUT_MILLIS = 30000;
    private static final String BOUNDARY = "----pushsdk-boundary";
    private static boolean initialized;

    /** Sets the connection defaults once. */
    public static synchronized void initialize() {
        if (!initialized) {
            HttpURLConnection.setFollowRedirects(true);
            initialized = true;
        }
    }

    public static Builder get(String url) {
        return new Builder("GET", url);
    }

    public static Builder post(String url) {
        return new Builder("POST", url);
    }

    public static Builder upload(String url) {
        return new Builder("UPLOAD", url);
    }

    public static class Builder {
        private final String method;
        private final String url;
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
            return new Request(this);
        }
    }

    public static class Request {
        private final Builder b;

        Request(Builder builder) {
            this.b = builder;
        }

        private String query() {
            Uri.Builder q = new Uri.Builder();
            for (Map.Entry<String, String> e : b.params.entrySet()) {
                q.appendQueryParameter(e.getKey(), e.getValue());
            }
            String s = q.build().getEncodedQuery();
            return s == null ? "" : s;
        }

        public HttpResponse<String> execute() {
            HttpURLConnection conn = null;
            try {
                String target = b.url;
                if (b.method.equals("GET") && !b.params.isEmpty()) {
                    target += (target.contains("?") ? "&" : "?") + query();
                }
                conn = (HttpURLConnection) new URL(target).openConnection();
                conn.setConnectTimeout(TIMEOUT_MILLIS);
                conn.setReadTimeout(TIMEOUT_MILLIS);
                if (b.method.equals("POST")) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(query().getBytes("UTF-8"));
                    }
                } else if (b.method.equals("UPLOAD")) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    try (OutputStream out = conn.getOutputStream()) {
                        writeMultipart(out);
                    }
                }
                int code = conn.getResponseCode();
                boolean ok = code >= 200 && code < 300;
                String body = read(ok ? conn.getInputStream() : conn.getErrorStream());
                return ok ? new HttpResponse<>(body, null)
                        : new HttpResponse<String>(null, new NetworkError(code, conn.getResponseMessage(), body));
            } catch (Exception e) {
                return new HttpResponse<>(null, new NetworkError(0, e.getClass().getSimpleName(), e.getMessage()));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void writeMultipart(OutputStream out) throws Exception {
            for (Map.Entry<String, String> e : b.params.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> e : b.files.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + e.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(e.getValue())) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        }

        private static String read(InputStream in) throws Exception {
            if (in == null) {
                return null;
            }
            try (InputStream s = in) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = s.read(buf)) != -1; ) {
                    bo.write(buf, 0, n);
                }
                return bo.toString("UTF-8");
            }
        }
    }
}
