package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;

public abstract class ExtendedMessage extends ReceivedMessage {
    private long expireTime;
    private String tag;

    public ExtendedMessage(int i) {
        super(i);
    }

    @Override // com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected void write(PushSerializer serializer) {
        super.write(serializer);
        serializer.putString(StringDecoder._se_v1("").intern(), this.tag);
        serializer.putLong(StringDecoder._se_v1("").intern(), this.expireTime);
    }

    @Override // com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected void read(PushSerializer serializer) {
        super.read(serializer);
        this.tag = serializer.getString(StringDecoder._se_v1("").intern());
        this.expireTime = serializer.getLong(StringDecoder._se_v1("").intern(), -1L);
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    public final String getTag() {
        return this.tag;
    }

    public final long getMessageId() {
        return getExpireTime();
    }

    public final String getSignature() {
        return getTag();
    }
}
