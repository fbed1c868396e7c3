/*
 * Command 2013 carrying one token string under a single key, which encode writes and decode
 * restores. The no-argument constructor leaves the token null until decode fills it.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSerializer;

public final class RegIdMessage extends PushCommand {
    private String token;

    public RegIdMessage() {
        super(2013);
    }

    public RegIdMessage(String token) {
        // Delegating to this() sets command code 2013 before the token is stored.
        this();
        this.token = token;
    }

    @Override
    protected final void encode(PushSerializer serializer) {
        serializer.putString(StringDecoder._se_v1("").intern(), this.token);
    }

    @Override
    protected final void decode(PushSerializer serializer) {
        this.token = serializer.getString(StringDecoder._se_v1("").intern());
    }
}
