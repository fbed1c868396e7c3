package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushSerializer;

public class ReceivedMessage extends PushCommand {
    private int code;
    private String label;

    public ReceivedMessage(int i) {
        super(i);
        this.label = null;
        this.code = 0;
    }

    protected void write(PushSerializer serializer) {
        serializer.putString(StringDecoder._se_v1("").intern(), this.label);
        serializer.putInt(StringDecoder._se_v1("").intern(), this.code);
    }

    protected void read(PushSerializer serializer) {
        this.label = serializer.getString(StringDecoder._se_v1("").intern());
        this.code = serializer.getInt(StringDecoder._se_v1("").intern(), this.code);
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getCode() {
        return this.code;
    }

    public String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
