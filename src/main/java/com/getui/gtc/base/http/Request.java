/*
 * A request with URL, method, body, crypto interceptor and tag, set through its Builder.
 * GtHttpClient reads method, body and cryptInterceptor directly from the public fields.
 */
package com.getui.gtc.base.http;

import apkmanager.stringen.v1.StringDecoder;

/** An HTTP request: URL, method, optional body, an optional crypto interceptor and a tag. */
public final class Request {
    private final String url;
    public final String method;
    public final RequestBody body;
    /**
     * When not null, GtHttpClient runs it after all of the client's interceptors.
     */
    public final Interceptor cryptInterceptor;
    public final String tag;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
        cryptInterceptor = builder.cryptInterceptor;
        tag = builder.tag;
    }

    public String url() {
        return url;
    }

    public static final class Builder {
        private String url;
        /**
         * The method to use when method() is never called.
         */
        private String method = StringDecoder._se_v1("").intern();
        private RequestBody body;
        private Interceptor cryptInterceptor;
        private String tag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder cryptInterceptor(Interceptor interceptor) {
            this.cryptInterceptor = interceptor;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
