/*
 * Command 2001 with no payload of its own. encode and decode do nothing, so the message holds only
 * its command code, and toString gives fixed text.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSerializer;

public final class PingMessage extends PushCommand {
    public PingMessage() {
        super(2001);
    }

    @Override
    protected final void encode(PushSerializer serializer) {
    }

    @Override
    protected final void decode(PushSerializer serializer) {
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
