/*
 * Encodes and decodes a body whose first byte holds two flag bits and, when bit 0x80 is set, a
 * charset code in its low six bits. With 0x80 set, a two-byte length and the content string
 * follow. An eight-byte sequence comes last in both cases. Bit 0x40 is carried through as the
 * compressed field without changing the layout.
 */
package com.igexin.push.protocol;

import apkmanager.stringen.v1.StringDecoder;
import com.igexin.codec.AddressParser;
import com.igexin.log.DebugLog;

public final class TimeSyncMessage
extends BaseMessage {
    public static final int TYPE = 5;
    public boolean compressed;
    public boolean encrypted;
    public String charset;
    public String content;
    public long sequence;

    public TimeSyncMessage() {
        this.commandType = TYPE;
    }

    @Override
    public final void clear() {
        this.content = null;
        this.charset = null;
    }

    @Override
    public final void decode(byte[] data) {
        byte header = data[0];
        int offset = 1;
        this.compressed = (header & 0x40) != 0;
        this.encrypted = (header & 0x80) != 0;
        // A length and content come before the sequence only when bit 0x80 is set.
        if (this.encrypted) {
            this.charset = BaseMessage.charsetOf(header);
            int contentLength = AddressParser.readShort(data, 1);
            // Skips the header, the two length bytes and the content. For example, length 4 gives
            // offset 7, where the sequence starts.
            offset = 1 + (contentLength + 2);
            try {
                this.content = new String(data, 3, contentLength, this.charset);
            }
            catch (Exception exception) {
                // empty catch block
            }
        }
        // A body that ends here leaves sequence unchanged.
        if (data.length > offset) {
            this.sequence = AddressParser.readLong(data, offset);
            DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.sequence).toString());
        }
    }

    @Override
    public final byte[] encode() {
        byte header;
        if (this.compressed) {
            header = 64;
        } else {
            header = 0;
        }
        int offset = 1;
        byte[] contentBytes = null;
        int contentLength;
        int size;
        if (this.encrypted) {
            byte withContent = (byte) (header | 0x80);
            // Starts at the header plus two length bytes and grows by the content length. If
            // getBytes throws, size stays 3 and a zero length is written.
            size = 3;
            try {
                contentBytes = this.content.getBytes(this.charset);
                contentLength = contentBytes.length;
                size = contentLength + 3;
            }
            catch (Exception exception) {
                contentLength = 0;
            }
            header = (byte) (withContent | BaseMessage.codeOf(this.charset));
        } else {
            contentLength = 0;
            size = 1;
        }
        // Eight more bytes for the sequence. For example, 5 content bytes give 3+5+8 = 16, and no
        // 0x80 flag gives 1+8 = 9.
        size += 8;
        byte[] packet = new byte[size];
        packet[0] = header;
        if (this.encrypted) {
            offset = AddressParser.writeShort(contentLength, packet, 1);
            // Content always starts at 3, after the header and the two length bytes.
            offset = 3;
            if (contentBytes != null) {
                offset = AddressParser.copyBytes(contentBytes, 0, packet, 3, contentLength) + 3;
            }
        }
        AddressParser.writeLong(this.sequence, packet, offset);
        return packet;
    }
}
