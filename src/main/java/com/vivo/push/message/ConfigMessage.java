/*
 * Holds a content string, a count and a flag on top of the fields that ReceivedMessage already
 * serializes, with type 7. Callers fill it through the setters. write stores the parent's fields
 * first and then these three under their own decoded keys. read restores them in the same order,
 * and the getters expose the result.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;

public final class ConfigMessage extends ReceivedMessage {
    private String content;
    private int count;
    private boolean flag;

    public ConfigMessage() {
        super(7);
        this.count = 0;
        this.flag = false;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    @Override // com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected final void write(PushSerializer serializer) {
        // Calling super first keeps the inherited fields in the same payload as these three.
        super.write(serializer);
        serializer.putString(StringDecoder._se_v1("").intern(), this.content);
        serializer.putInt(StringDecoder._se_v1("").intern(), this.count);
        serializer.putBoolean(StringDecoder._se_v1("").intern(), this.flag);
    }

    public final String getContent() {
        return this.content;
    }

    @Override // com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected final void read(PushSerializer serializer) {
        super.read(serializer);
        this.content = serializer.getString(StringDecoder._se_v1("").intern());
        // A count missing from the serializer comes back as 0, matching the constructor's default.
        this.count = serializer.getInt(StringDecoder._se_v1("").intern(), 0);
        this.flag = serializer.getBoolean(StringDecoder._se_v1("").intern());
    }

    public final int getCount() {
        return this.count;
    }

    public final boolean getFlag() {
        return this.flag;
    }

    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
