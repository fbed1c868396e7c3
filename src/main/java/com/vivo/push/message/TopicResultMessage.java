/*
 * Result of a topic request that adds two string lists, items and extras, to the request id and
 * code of ReceivedMessage. write and read handle the base fields first and then the two lists
 * under fixed keys. Both lists are null until read sets them, and the getters return the stored
 * lists themselves, with extras exposed as a List.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;

import java.util.ArrayList;
import java.util.List;

public final class TopicResultMessage extends ReceivedMessage {
    private ArrayList<String> extras;
    private ArrayList<String> items;

    public TopicResultMessage(int i) {
        super(i);
        this.items = null;
        this.extras = null;
    }

    @Override // com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected final void write(PushSerializer serializer) {
        super.write(serializer);
        serializer.putStringArrayList(StringDecoder._se_v1("").intern(), this.items);
        serializer.putStringArrayList(StringDecoder._se_v1("").intern(), this.extras);
    }

    public final ArrayList<String> getItems() {
        return this.items;
    }

    @Override // com.vivo.push.message.ReceivedMessage, com.vivo.push.PushCommand
    protected final void read(PushSerializer serializer) {
        super.read(serializer);
        this.items = serializer.getStringArrayList(StringDecoder._se_v1("").intern());
        this.extras = serializer.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    public final List<String> getExtras() {
        return this.extras;
    }

    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
