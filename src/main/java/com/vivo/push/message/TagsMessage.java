/*
 * Command 8, adding one string list of tags after the ReceivedMessage fields. tags is null until
 * decode sets it. getTags returns the stored list itself, so any change a caller makes to it also
 * shows in a later encode.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;

import java.util.ArrayList;

public final class TagsMessage extends ReceivedMessage {
    private ArrayList<String> tags;

    public TagsMessage() {
        super(8);
    }

    @Override
    protected final void encode(PushSerializer serializer) {
        super.encode(serializer);
        serializer.putStringList(StringDecoder._se_v1("").intern(), this.tags);
    }

    public final ArrayList<String> getTags() {
        return this.tags;
    }

    @Override
    protected final void decode(PushSerializer serializer) {
        super.decode(serializer);
        this.tags = serializer.getStringList(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
