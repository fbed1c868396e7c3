package com.igexin.push.protocol;

// Command 97: the server asks for a reset; one code byte (0 = reset).
public class ReportPayload extends BaseMessage {
    public int code;

    public ReportPayload() {
        this.commandType = 97;
    }

    @Override
    public void decode(byte[] data) {
        code = data != null && data.length > 0 ? data[0] : -1;
    }

    @Override
    public byte[] encode() {
        return new byte[] {(byte) code};
    }
}
