/*
 * Carries a timeout and an interval after the ReceivedMessage fields, under command 2016. Both
 * start at -1 on a newly built message. decode passes 1 as the fallback for each, so a decoded
 * message that lacks a key reports 1 rather than -1.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;

public final class CountersMessage extends ReceivedMessage {
    private int timeout = -1;
    private int interval = -1;

    public CountersMessage() {
        super(2016);
    }

    @Override
    protected final void encode(PushSerializer serializer) {
        super.encode(serializer);
        serializer.putInt(StringDecoder._se_v1("").intern(), this.timeout);
        serializer.putInt(StringDecoder._se_v1("").intern(), this.interval);
    }

    public final int getTimeout() {
        return this.timeout;
    }

    @Override
    protected final void decode(PushSerializer serializer) {
        super.decode(serializer);
        this.timeout = serializer.getInt(StringDecoder._se_v1("").intern(), 1);
        this.interval = serializer.getInt(StringDecoder._se_v1("").intern(), 1);
    }

    public final int getInterval() {
        return this.interval;
    }
}
