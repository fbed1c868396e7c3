/*
 * Holds the fields that app-scoped push commands share: package name, app id, channel type, an
 * optional extra, a mode and a random request id per instance. Subclasses call encode and decode
 * first and then add their own keys. resolveChannel works out the channel type from package data
 * and caches it in channelType, which encode writes. If resolveChannel runs before encode, the
 * resolved value goes out; otherwise -1 is sent.
 */
package com.vivo.push.message;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSerializer;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.PushLog;

import java.util.UUID;

public class BaseMessage extends PushCommand {
    private String appId;
    /**
     * -1 means the type has not been resolved yet, and resolveChannel recomputes only while it
     * holds -1. A decoded message takes its value from the stream, with 0 passed as the fallback.
     */
    private int channelType = -1;
    private String extra;
    private int mode;
    private String packageName = null;
    private long timestamp = -1;
    /**
     * A fresh UUID per instance, so two messages with the same command and app id still get
     * different request ids. decode never replaces it.
     */
    private final String requestId = UUID.randomUUID().toString();

    public BaseMessage(int command, String appId) {
        super(command);
        this.appId = appId;
    }

    // Computed once; falls back to the command's default app id, and a set extra forces channel 2.
    public final int resolveChannel(Context context) {
        if (this.channelType == -1) {
            String str = this.appId;
            // Example: if appId is null or empty, getDefaultAppId is tried. If that is empty too,
            // the method returns -1 and channelType stays -1, so a later call tries again.
            if (TextUtils.isEmpty(str)) {
                String tag = StringDecoder._se_v1("").intern();
                PushLog.log(tag, StringDecoder._se_v1("").intern());
                str = getDefaultAppId();
                if (TextUtils.isEmpty(str)) {
                    PushLog.log(tag, StringDecoder._se_v1("").intern());
                    return -1;
                }
            }
            this.channelType = PackageUtils.getChannelType(context, str);
            // This check runs after PackageUtils, so a non-empty extra overrides whatever
            // PackageUtils returned and sets 2.
            if (!TextUtils.isEmpty(this.extra)) {
                this.channelType = 2;
            }
        }
        return this.channelType;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    protected void encode(PushSerializer serializer) {
        serializer.putString(StringDecoder._se_v1("").intern(), this.packageName);
        serializer.putString(StringDecoder._se_v1("").intern(), this.appId);
        serializer.putLong(StringDecoder._se_v1("").intern(), 323);
        serializer.putInt(StringDecoder._se_v1("").intern(), this.channelType);
        // The extra key is written only when extra is non-empty, so after clearExtra the key is
        // left out of the output.
        if (!TextUtils.isEmpty(this.extra)) {
            serializer.putString(StringDecoder._se_v1("").intern(), this.extra);
        }
    }

    @Override
    protected void decode(PushSerializer serializer) {
        this.packageName = serializer.getString(StringDecoder._se_v1("").intern());
        this.appId = serializer.getString(StringDecoder._se_v1("").intern());
        // timestamp is set only from decoded data, with 0 as the fallback. A newly built message
        // keeps -1.
        this.timestamp = serializer.getLong(StringDecoder._se_v1("").intern(), 0L);
        this.channelType = serializer.getInt(StringDecoder._se_v1("").intern(), 0);
        this.extra = serializer.getString(StringDecoder._se_v1("").intern());
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void clearExtra() {
        this.extra = null;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
