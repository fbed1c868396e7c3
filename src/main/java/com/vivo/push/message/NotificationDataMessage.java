/*
 * Carries a notification as push command 5: its content text, message id, an
 * InsideNotificationItem converted to JSON by NotificationCodec, a title and a raw byte payload.
 * write stores all five under separate keys. read restores them, rebuilds the item from JSON, then
 * stamps it with the message id just read so the item and the message agree.
 */
package com.vivo.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSerializer;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationCodec;

public final class NotificationDataMessage extends PushCommand {
    private String content;
    private InsideNotificationItem item;
    private long msgId;
    private byte[] payload;
    private String title;

    public NotificationDataMessage() {
        super(5);
    }

    /**
     * Leaves title and payload null; nothing in this class assigns them except read.
     */
    public NotificationDataMessage(String content, long msgId, InsideNotificationItem item) {
        super(5);
        this.content = content;
        this.msgId = msgId;
        this.item = item;
    }

    @Override // com.vivo.push.PushCommand
    protected final void write(PushSerializer serializer) {
        serializer.putString(StringDecoder._se_v1("").intern(), this.content);
        serializer.putLong(StringDecoder._se_v1("").intern(), this.msgId);
        serializer.putString(StringDecoder._se_v1("").intern(), NotificationCodec.toJson(this.item));
        serializer.putString(StringDecoder._se_v1("").intern(), this.title);
        serializer.putByteArray(StringDecoder._se_v1("").intern(), this.payload);
    }

    public final String getContent() {
        return this.content;
    }

    @Override // com.vivo.push.PushCommand
    protected final void read(PushSerializer serializer) {
        this.content = serializer.getString(StringDecoder._se_v1("").intern());
        // A missing id reads as -1, and that value is then copied into the item.
        this.msgId = serializer.getLong(StringDecoder._se_v1("").intern(), -1L);
        this.title = serializer.getString(StringDecoder._se_v1("").intern());
        this.payload = serializer.getByteArray(StringDecoder._se_v1("").intern());
        String json = serializer.getString(StringDecoder._se_v1("").intern());
        // Empty or absent JSON leaves item as it was, so an instance made by the three-argument
        // constructor keeps the item it was given.
        if (!TextUtils.isEmpty(json)) {
            this.item = NotificationCodec.fromJson(json);
        }
        if (this.item != null) {
            this.item.setMsgId(this.msgId);
        }
    }

    public final long getMsgId() {
        return this.msgId;
    }

    public final InsideNotificationItem getItem() {
        return this.item;
    }

    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
