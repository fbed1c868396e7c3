/*
 * Adds no fields to ReceivedMessage: it only fixes the type to 6, and its write and read pass
 * straight through to the parent, so it serializes exactly the inherited fields.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;

public final class SimpleMessage extends ReceivedMessage {
    public SimpleMessage() {
        super(6);
    }

    @Override // com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected final void write(PushSerializer serializer) {
        super.write(serializer);
    }

    @Override // com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected final void read(PushSerializer serializer) {
        super.read(serializer);
    }

    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
