/*
 * Command that carries a request id and a numeric result code. write and read store both under
 * fixed keys in a PushSerializer, and subclasses such as TopicResultMessage call them first.
 * Before read the id is null and the code zero; a missing code key keeps the current value.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSerializer;

public class ReceivedMessage extends PushCommand {
    private int code;
    private String requestId;

    public ReceivedMessage(int i) {
        super(i);
        this.requestId = null;
        this.code = 0;
    }

    protected void write(PushSerializer serializer) {
        serializer.putString(StringDecoder._se_v1("").intern(), this.requestId);
        serializer.putInt(StringDecoder._se_v1("").intern(), this.code);
    }

    protected void read(PushSerializer serializer) {
        this.requestId = serializer.getString(StringDecoder._se_v1("").intern());
        this.code = serializer.getInt(StringDecoder._se_v1("").intern(), this.code);
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final int getCode() {
        return this.code;
    }

    public String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
