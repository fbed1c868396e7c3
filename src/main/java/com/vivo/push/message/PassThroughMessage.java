/*
 * Carries an UnvarnishedMessage as an ExtendedMessage of type 3. It sends the message as the JSON
 * that unpackToJson produces and rebuilds it from that JSON on read. getJson converts the held
 * message on every call rather than caching the text.
 */
package com.vivo.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;
import com.vivo.push.model.UnvarnishedMessage;

public final class PassThroughMessage extends ExtendedMessage {
    protected UnvarnishedMessage message;

    public PassThroughMessage() {
        super(3);
    }

    @Override // com.vivo.push.message.ExtendedMessage, com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected final void write(PushSerializer serializer) {
        super.write(serializer);
        // write requires message to be set, since it calls unpackToJson on it directly.
        serializer.putString(StringDecoder._se_v1("").intern(), this.message.unpackToJson());
    }

    public final String getJson() {
        if (this.message == null) {
            return null;
        }
        return this.message.unpackToJson();
    }

    @Override // com.vivo.push.message.ExtendedMessage, com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected final void read(PushSerializer serializer) {
        super.read(serializer);
        String json = serializer.getString(StringDecoder._se_v1("").intern());
        // With empty JSON, message stays unchanged. Otherwise it is rebuilt and given the id held
        // in the inherited long field.
        if (!TextUtils.isEmpty(json)) {
            this.message = new UnvarnishedMessage(json);
            this.message.setMsgId(getExpireTime());
        }
    }

    public final UnvarnishedMessage getMessage() {
        return this.message;
    }

    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
