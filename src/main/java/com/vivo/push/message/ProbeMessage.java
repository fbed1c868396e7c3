/*
 * Command 9 with no fields beyond ReceivedMessage. encode and decode only delegate to the
 * superclass, so the serialized content is exactly what ReceivedMessage writes and reads.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;

public final class ProbeMessage extends ReceivedMessage {
    public ProbeMessage() {
        super(9);
    }

    @Override
    protected final void encode(PushSerializer serializer) {
        super.encode(serializer);
    }

    @Override
    protected final void decode(PushSerializer serializer) {
        super.decode(serializer);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
