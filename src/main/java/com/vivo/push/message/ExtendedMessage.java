/*
 * Adds a signature string and a long id to ReceivedMessage for the subclasses built on it, and
 * serializes both after the parent's fields. Each getter pair reads the same field: getMessageId
 * and getExpireTime both return messageId, and getSignature and getTag both return signature.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;

public abstract class ExtendedMessage extends ReceivedMessage {
    private long messageId;
    private String signature;

    public ExtendedMessage(int i) {
        super(i);
    }

    @Override // com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected void write(PushSerializer serializer) {
        super.write(serializer);
        serializer.putString(StringDecoder._se_v1("").intern(), this.signature);
        serializer.putLong(StringDecoder._se_v1("").intern(), this.messageId);
    }

    @Override // com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected void read(PushSerializer serializer) {
        super.read(serializer);
        this.signature = serializer.getString(StringDecoder._se_v1("").intern());
        // When no value is stored the id reads as -1, and subclasses copy that value into their
        // payload objects.
        this.messageId = serializer.getLong(StringDecoder._se_v1("").intern(), -1L);
    }

    public final long getExpireTime() {
        return this.messageId;
    }

    public final String getTag() {
        return this.signature;
    }

    public final long getMessageId() {
        return getExpireTime();
    }

    public final String getSignature() {
        return getTag();
    }
}
