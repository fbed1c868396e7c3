/*
 * Encodes one item as a type byte, a length byte and the text's UTF-8 bytes; null text encodes as
 * length 0.
 */
package com.igexin.push.protocol;

import java.nio.charset.StandardCharsets;

// One [type][length][text] item of a StatusMessage.
public class MessageItem {
    public byte type;
    public String text;

    public byte[] encode() {
        byte[] t = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[t.length + 2];
        out[0] = type;
        // Only the low 8 bits of the byte count fit in this byte.
        out[1] = (byte) t.length;
        System.arraycopy(t, 0, out, 2, t.length);
        return out;
    }
}
