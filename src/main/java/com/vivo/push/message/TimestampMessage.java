/*
 * Extends ExtendedMessage with type 20, adding a notification id and a retry count that are
 * serialized after the inherited fields. -1 marks an unset notification id: the constructor starts
 * there, and getNotificationIdText returns null for it instead of text.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;

public final class TimestampMessage extends ExtendedMessage {
    private int retryCount;
    private long notificationId;

    public TimestampMessage() {
        super(20);
        this.notificationId = -1;
    }

    @Override // com.vivo.push.message.ExtendedMessage, com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected final void write(PushSerializer serializer) {
        super.write(serializer);
        serializer.putLong(StringDecoder._se_v1("").intern(), this.notificationId);
        serializer.putInt(StringDecoder._se_v1("").intern(), this.retryCount);
    }

    public final long getNotificationId() {
        return this.notificationId;
    }

    @Override // com.vivo.push.message.ExtendedMessage, com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected final void read(PushSerializer serializer) {
        super.read(serializer);
        // The current id is the fallback, so an absent value keeps -1 or whatever was read before.
        this.notificationId = serializer.getLong(StringDecoder._se_v1("").intern(), this.notificationId);
        // A missing retry count reads as 0.
        this.retryCount = serializer.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public final String getNotificationIdText() {
        // Any other value, including 0, is returned as its decimal string, for example 42 gives
        // "42".
        if (this.notificationId != -1) {
            return String.valueOf(this.notificationId);
        }
        return null;
    }

    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
