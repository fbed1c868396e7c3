/*
 * Command code 0 with an empty encode and decode, so the boolean that isFlag reports is neither
 * written nor read. The constructor is protected and the class is final, so only code in this
 * package can create one.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSerializer;

public final class FlagMessage extends PushCommand {
    private boolean flag;

    @Override
    protected final void encode(PushSerializer serializer) {
    }

    @Override
    protected final void decode(PushSerializer serializer) {
    }

    public final boolean isFlag() {
        return this.flag;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }

    protected FlagMessage() {
        super(0);
    }
}
