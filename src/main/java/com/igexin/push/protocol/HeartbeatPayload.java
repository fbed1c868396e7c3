package com.igexin.push.protocol;

// Command 37: a sync notice from the server; it carries no body.
public class HeartbeatPayload extends BaseMessage {
    public HeartbeatPayload() {
        this.commandType = 37;
    }

    @Override
    public void decode(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }
}
