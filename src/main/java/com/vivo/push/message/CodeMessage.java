/*
 * Carries a single integer status as push command 2011: write stores it under one decoded key,
 * read restores it with 0 as the fallback, and isSyncable always reports true.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSerializer;

public final class CodeMessage extends PushCommand {
    /**
     * Starts at 0 and only read changes it, so a freshly built instance reports 0.
     */
    private int status;

    public CodeMessage() {
        super(2011);
        this.status = 0;
    }

    @Override // com.vivo.push.PushCommand
    protected final void write(PushSerializer serializer) {
        serializer.putInt(StringDecoder._se_v1("").intern(), this.status);
    }

    @Override // com.vivo.push.PushCommand
    public final boolean isSyncable() {
        return true;
    }

    public final int getStatus() {
        return this.status;
    }

    @Override // com.vivo.push.PushCommand
    protected final void read(PushSerializer serializer) {
        this.status = serializer.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
