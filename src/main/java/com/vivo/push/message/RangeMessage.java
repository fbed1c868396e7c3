/*
 * Adds an offset and a limit to the ReceivedMessage fields, under command 12. Both start at -1,
 * and decode passes the current value as the fallback. A missing key therefore keeps -1: data with
 * only offset 5 gives offset 5 and limit -1.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;

public final class RangeMessage extends ReceivedMessage {
    private int offset = -1;
    private int limit = -1;

    public RangeMessage() {
        super(12);
    }

    @Override
    protected final void encode(PushSerializer serializer) {
        super.encode(serializer);
        serializer.putInt(StringDecoder._se_v1("").intern(), this.offset);
        serializer.putInt(StringDecoder._se_v1("").intern(), this.limit);
    }

    public final int getOffset() {
        return this.offset;
    }

    @Override
    protected final void decode(PushSerializer serializer) {
        super.decode(serializer);
        this.offset = serializer.getInt(StringDecoder._se_v1("").intern(), this.offset);
        this.limit = serializer.getInt(StringDecoder._se_v1("").intern(), this.limit);
    }

    public final int getLimit() {
        return this.limit;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
