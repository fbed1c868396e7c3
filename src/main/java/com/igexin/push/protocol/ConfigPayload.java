package com.igexin.push.protocol;

// Command 20: the server's answer to the session login; one result byte (1 = accepted).
public class ConfigPayload extends BaseMessage {
    public int result;

    public ConfigPayload() {
        this.commandType = 20;
    }

    @Override
    public void decode(byte[] data) {
        result = data != null && data.length > 0 ? data[0] : -1;
    }

    @Override
    public byte[] encode() {
        return new byte[] {(byte) result};
    }
}
