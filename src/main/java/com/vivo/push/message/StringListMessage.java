/*
 * Sends a list of strings after the BaseMessage fields; isIn picks command 2002, otherwise 2003.
 * The constructor stores the caller's list reference itself, and decode replaces it with the list
 * the serializer returns for its key. toString appends the command number to a fixed prefix.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;

import java.util.ArrayList;

public final class StringListMessage extends BaseMessage {
    private ArrayList<String> values;

    public StringListMessage(boolean isIn, String appId, ArrayList<String> values) {
        super(isIn ? 2002 : 2003, appId);
        this.values = values;
    }

    @Override
    public final void encode(PushSerializer serializer) {
        super.encode(serializer);
        serializer.putStringList(StringDecoder._se_v1("").intern(), this.values);
    }

    @Override
    public final void decode(PushSerializer serializer) {
        super.decode(serializer);
        this.values = serializer.getStringList(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern() + getCommand();
    }
}
