package com.igexin.push.protocol;

/** One frame of the push protocol: the frame type, the command of its body and the body bytes. */
public class PushMessage {
    /** frame type (1 or 7) */
    public int type;
    /** command (body type) byte */
    public byte bodyType;
    /** encryption bits of the frame (0x20 = encrypted) */
    public int encryption;
    public byte flags;
    /** options byte (0x10 = don't encrypt) */
    public byte options;
    public byte[] data;
    public int length;

    public void setData(byte[] data) {
        this.data = data;
        this.length = data == null ? 0 : data.length;
    }
}
