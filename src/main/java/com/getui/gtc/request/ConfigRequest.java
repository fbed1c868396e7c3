/*
 * Carries the fixed facts of one module's config request plus two mutable parts: the callback set
 * by withCallback and the full URL built by prepare. prepare must run before the request is
 * fetched, since the fetcher reads fullUrl.
 */
package com.getui.gtc.request;

import apkmanager.stringen.v1.StringDecoder;

import android.net.Uri;

/** A dynamic-config request of one module, with the callback told its answer. */
public final class ConfigRequest {
    final String url;
    final String module;
    final String cid;
    final String version;
    final String appId;
    ConfigCallback callback;
    String fullUrl;

    private ConfigRequest(Builder builder) {
        url = builder.url;
        module = builder.module;
        cid = builder.cid;
        version = builder.version;
        appId = builder.appId;
    }

    public ConfigRequest withCallback(ConfigCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Builds the request URL from the base URL and the module's facts. */
    public ConfigRequest prepare() {
        // A null base URL falls back to a built-in default; prepare always starts from url, not
        // fullUrl, so calling it twice doesn't repeat parameters.
        Uri.Builder builder = Uri.parse(url == null ? StringDecoder._se_v1("").intern() : url).buildUpon();
        // Parameters are appended in the order module, cid, version, appId; e.g. with only module
        // and appId set, the URL gets exactly two query parameters.
        append(builder, StringDecoder._se_v1("").intern(), module);
        append(builder, StringDecoder._se_v1("").intern(), cid);
        append(builder, StringDecoder._se_v1("").intern(), version);
        append(builder, StringDecoder._se_v1("").intern(), appId);
        fullUrl = builder.build().toString();
        return this;
    }

    private static void append(Uri.Builder builder, String name, String value) {
        if (value != null) {
            // Uri.Builder percent-encodes the value; a null value adds no parameter at all.
            builder.appendQueryParameter(name, value);
        }
    }

    public static final class Builder {
        private String url;
        private String module;
        private String cid;
        private String version;
        private String appId;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public ConfigRequest build() {
            return new ConfigRequest(this);
        }
    }
}
