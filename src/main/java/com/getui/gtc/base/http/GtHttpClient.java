/*
 * Makes calls that send a request through a chain of interceptors that ends in an
 * HttpURLConnection. Each execute copies the client's interceptors and adds the request's crypto
 * interceptor last, so it sees the request nearest the wire and the raw answer first. Each
 * interceptor gets a Chain whose proceed calls the next index. enqueue runs execute on a new
 * thread for each call and tells the callback on that thread.
 */
package com.getui.gtc.base.http;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** An HTTP client over HttpURLConnection: the client's interceptors, then the request's crypto one, then the wire. */
public final class GtHttpClient {
    /**
     * Built from a copy of the builder's list, so later addInterceptor calls do not change a
     * client already built.
     */
    private final List<Interceptor> interceptors;

    private GtHttpClient(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public Call newCall(final Request request) {
        return new Call() {
            @Override
            public Response execute() throws IOException {
                // A fresh copy for each execute, so adding the crypto interceptor never changes
                // the shared list.
                List<Interceptor> chain = new ArrayList<>(interceptors);
                if (request.cryptInterceptor != null) {
                    chain.add(request.cryptInterceptor);
                }
                return proceed(chain, 0, request);
            }

            @Override
            public void enqueue(final Callback callback) {
                final Call call = this;
                // The callback runs on this new thread; an exception thrown by onResponse is
                // outside the try and is not caught.
                new Thread(() -> {
                    Response response;
                    try {
                        response = execute();
                    } catch (Exception e) {
                        callback.onFailure(call, e);
                        return;
                    }
                    callback.onResponse(call, response);
                }, StringDecoder._se_v1("").intern()).start();
            }

            @Override
            public Request request() {
                return request;
            }
        };
    }

    private static Response proceed(final List<Interceptor> chain, final int index, final Request request)
            throws IOException {
        // The end of the chain is reached once every interceptor has proceeded: with two
        // interceptors, index 0, then 1, then 2 sends.
        if (index == chain.size()) {
            return send(request);
        }
        // An interceptor may return without calling proceed, which skips the rest of the chain and
        // the send.
        return chain.get(index).intercept(new Interceptor.Chain() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public Response proceed(Request next) throws IOException {
                // Passes on the request given to proceed, which may differ from the current one;
                // each call of proceed sends again.
                return GtHttpClient.proceed(chain, index + 1, next);
            }
        });
    }

    private static Response send(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            // 15 s each for connecting and for reading.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(request.method);
            if (request.body != null) {
                connection.setDoOutput(true);
                if (request.body.contentType != null) {
                    connection.setRequestProperty(StringDecoder._se_v1("").intern(), request.body.contentType.toString());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.content);
                }
            }
            int code = connection.getResponseCode();
            // Status 400 and above does not throw; the error stream is read instead, and the code
            // is kept in the Response.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                // With no stream the Response has a null body, and its body() returns null.
                return new Response(code, null);
            }
            try (InputStream body = in) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = body.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return new Response(code, bytes.toByteArray());
            }
        } finally {
            // Runs after the whole body has been read into memory.
            connection.disconnect();
        }
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            return new GtHttpClient(new ArrayList<>(interceptors));
        }
    }
}
