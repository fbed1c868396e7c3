package com.igexin.push.protocol;

// Command 0: heartbeat request and acknowledgement; it carries no body.
public class ActionPayload extends BaseMessage {
    public ActionPayload() {
        this.commandType = 0;
    }

    @Override
    public void decode(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }
}
