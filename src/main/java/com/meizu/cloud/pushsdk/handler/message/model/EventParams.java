/*
 * Carries four strings (title, content, category, extra) that are assembled through the nested
 * Builder and turned into a JSON string by ReportPayload. Values set through the Builder that are
 * null or empty are stored as "". The no-arg constructor skips that step.
 */
package com.meizu.cloud.pushsdk.handler.message.model;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.report.payload.ReportPayload;

public class EventParams {
    private String title;
    private String content;
    private String category;
    private String extra;

    /**
     * Leaves all four fields null, unlike the Builder path, so toJsonString and the getters can
     * see null here.
     */
    public EventParams() {

    }

    /**
     * TextUtils.isEmpty is true for both null and "", so any field the builder never set becomes
     * "".
     */
    public EventParams(Builder builder) {
        this.title = !TextUtils.isEmpty(builder.title) ? builder.title : "";
        this.content = !TextUtils.isEmpty(builder.content) ? builder.content : "";
        this.category = !TextUtils.isEmpty(builder.category) ? builder.category : "";
        this.extra = !TextUtils.isEmpty(builder.extra) ? builder.extra : "";
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Adds one entry per field under keys from StringDecoder, in the order title, content,
     * category, extra. The resulting text is whatever ReportPayload.toString produces.
     */
    public String toJsonString() {
        ReportPayload payload = new ReportPayload();
        payload.put(StringDecoder._se_v1("").intern(), title);
        payload.put(StringDecoder._se_v1("").intern(), content);
        payload.put(StringDecoder._se_v1("").intern(), category);
        payload.put(StringDecoder._se_v1("").intern(), extra);
        return payload.toString();
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCategory() {
        return category;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Each with method stores its value and returns the same builder so calls can chain. build may
     * be called repeatedly, and each call copies the builder's current values into a new
     * EventParams.
     */
    public static class Builder {
        private String title;
        private String content;
        private String category;
        private String extra;

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }


        public EventParams build() {
            return new EventParams(this);
        }

        public Builder withContent(String content) {
            this.content = content;
            return this;
        }

        public Builder withCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder withExtra(String extra) {
            this.extra = extra;
            return this;
        }
    }
}
