/*
 * Holds the upload settings for statistics: a master switch, an app key, a file size limit,
 * per-kind upload switches and per-kind intervals. Builder collects values with -1 meaning unset,
 * and build hands it to the private constructor, which keeps each set value and falls back to a
 * default otherwise: 1048576 bytes (1 MiB), 86400 seconds (one day), the context's default app
 * key, the master switch on and both uploads off.
 */
package com.xiaomi.stat.data;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.AppKeys;

public final class UploadConfig {

    public boolean enabled;

    private String appKey;

    public long maxFileBytes;

    public boolean eventUploadEnabled;

    public boolean perfUploadEnabled;

    public long eventIntervalSeconds;
    public long perfIntervalSeconds;

    private UploadConfig() {
        enabled = true;
        maxFileBytes = 1048576L;
        eventUploadEnabled = false;
        perfUploadEnabled = false;
        eventIntervalSeconds = 86400L;
        perfIntervalSeconds = 86400L;
    }

    private UploadConfig(Context context, Builder builder) {
        enabled = true;
        maxFileBytes = 1048576L;
        eventUploadEnabled = false;
        perfUploadEnabled = false;
        eventIntervalSeconds = 86400L;
        perfIntervalSeconds = 86400L;
        // An unset switch (-1) is nonzero, so a config built without setEnabled is enabled.
        enabled = builder.enabled != 0;

        // A null or empty key falls back to the default key for the context.
        appKey = !TextUtils.isEmpty(builder.appKey) ? builder.appKey : AppKeys.getDefault(context);
        // Zero counts as set: a maxFileBytes of 0 is kept, and only negatives take the default.
        maxFileBytes = builder.maxFileBytes > -1L ? builder.maxFileBytes : 1048576L;
        eventIntervalSeconds = builder.eventIntervalSeconds > -1L
                ? builder.eventIntervalSeconds
                : 86400L;
        perfIntervalSeconds = builder.perfIntervalSeconds > -1L
                ? builder.perfIntervalSeconds
                : 86400L;
        // Only an explicit true (1) turns an upload on; unset (-1) and false (0) both give false.
        eventUploadEnabled = builder.eventUpload != 0 && builder.eventUpload == 1;
        perfUploadEnabled = builder.perfUpload != 0 && builder.perfUpload == 1;
    }

    public final String toString() {
        return new StringBuilder(
                  StringDecoder
                    ._se_v1("")
                    .intern())
                .append(enabled)
                .append(StringDecoder._se_v1("").intern())
                .append(appKey)
                .append('\'')
                .append(StringDecoder._se_v1("").intern())
                .append(maxFileBytes)
                .append(StringDecoder._se_v1("").intern())
                .append(eventUploadEnabled)
                .append(StringDecoder._se_v1("").intern())
                .append(perfUploadEnabled)
                .append(StringDecoder._se_v1("").intern())
                .append(eventIntervalSeconds)
                .append(StringDecoder._se_v1("").intern())
                .append(perfIntervalSeconds)
                .append('}')
                .toString();
    }

    public static final class Builder {
        /**
         * The three switches use 1, 0 and -1 for true, false and unset and are written only
         * through the setters; the public fields are set directly by callers, as
         * StatManager.getConfig does.
         */
        int enabled           = -1;
        int eventUpload           = -1;
        int perfUpload             = -1;
        public String appKey  = null;
        public long maxFileBytes        = -1L;
        public long eventIntervalSeconds = -1L;
        public long perfIntervalSeconds = -1L;

        public final Builder setEnabled(boolean flag) {
            enabled = flag ? 1 : 0;
            return this;
        }

        public final UploadConfig build(Context context) {
            return new UploadConfig(context, this);
        }

        public final Builder setEventUploadEnabled(boolean flag) {
            eventUpload = flag ? 1 : 0;
            return this;
        }

        public final Builder setPerfUploadEnabled(boolean flag) {
            perfUpload = flag ? 1 : 0;
            return this;
        }
    }
}
