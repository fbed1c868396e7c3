/*
 * Wraps an InsideNotificationItem in an ExtendedMessage of type 4 and carries it on the wire as
 * JSON produced by NotificationCodec. write refreshes the cached JSON from the item before storing
 * it. read keeps the received JSON and rebuilds the item from it, and getJson prefers the cached
 * text over converting the item again.
 */
package com.vivo.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationCodec;

public final class NotificationItemMessage extends ExtendedMessage {
    protected InsideNotificationItem item;
    private String json;

    public NotificationItemMessage() {
        super(4);
    }

    @Override // com.vivo.push.message.ExtendedMessage, com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected final void write(PushSerializer serializer) {
        super.write(serializer);
        this.json = NotificationCodec.toJson(this.item);
        serializer.putString(StringDecoder._se_v1("").intern(), this.json);
    }

    public final InsideNotificationItem getItem() {
        return this.item;
    }

    @Override // com.vivo.push.message.ExtendedMessage, com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected final void read(PushSerializer serializer) {
        super.read(serializer);
        this.json = serializer.getString(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(this.json)) {
            this.item = NotificationCodec.fromJson(this.json);
            if (this.item != null) {
                // The item takes its message id from the inherited long field that getExpireTime
                // returns.
                this.item.setMsgId(getExpireTime());
            }
        }
    }

    public final String getJson() {
        // Returns null only when there is neither cached JSON nor an item.
        if (TextUtils.isEmpty(this.json)) {
            if (this.item == null) {
                return null;
            }
            return NotificationCodec.toJson(this.item);
        }
        return this.json;
    }

    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
