/*
 * Encodes and decodes a message body laid out as: a two-byte packet id; a header byte that
 * combines content flags with a charset code; an eight-byte timestamp; a short text; content and
 * extra blocks, each with a varint length; and an optional trailing topic. The top two bits of the
 * header byte are kept in contentFlags. When they are exactly 0xC0 the content is raw bytes;
 * otherwise it is a string in the message charset. Integer reads and writes, varint encoding and
 * byte copying go through AddressParser. encode returns null if any step throws.
 */
package com.igexin.push.protocol;

import apkmanager.stringen.v1.StringDecoder;
import com.igexin.codec.AddressParser;

public class ExtendedMessage
extends BaseMessage {
    private static final String TAG = "com.igexin.push.c.c.n";
    public static final int TYPE = 26;
    public long timestamp;
    public String text;
    public Object extra;
    public Object content;
    public int packetId;
    public int contentFlags;
    public String topic;
    public String charset;

    /**
     * Charset and topic start from decoder-supplied values, so a decoded buffer without a topic
     * keeps this default.
     */
    public ExtendedMessage() {
        this.charset = StringDecoder._se_v1("").intern();
        this.topic = StringDecoder._se_v1("").intern();
        this.commandType = TYPE;
    }

    /**
     * True only for exactly 0x80, not for 0xC0.
     */
    public final boolean isFlag80() {
        return this.contentFlags == 0x80;
    }

    private boolean isFlag40() {
        return this.contentFlags == 0x40;
    }

    private boolean isFlagC0() {
        return this.contentFlags == 0xc0;
    }

    private void setFlag80() {
        this.contentFlags = 0x80;
    }

    private void setFlag40() {
        this.contentFlags = 0x40;
    }

    private void setFlagC0() {
        this.contentFlags = 0xc0;
    }

    @Override
    public final void clear() {
        this.text = null;
        this.extra = null;
        this.content = null;
        this.charset = null;
    }

    @Override
    public final void decode(byte[] data) {
        // Fixed part: bytes 0-1 packet id, byte 2 header, bytes 3-10 timestamp, byte 11 text
        // length, text from byte 12.
        this.packetId = AddressParser.readShort(data, 0);
        // Only the top two bits are kept. For example, header 0xC1 gives contentFlags 0xC0, and
        // charsetOf maps the same byte to code 1.
        this.contentFlags = 0xc0 & data[2];
        this.charset = BaseMessage.charsetOf(data[2]);
        this.timestamp = AddressParser.readLong(data, 3);
        int textLength = 0xFF & data[11];
        try {
            this.text = new String(data, 12, textLength, this.charset);
        } catch (Exception exception) {
            this.text = "";
        }
        // lengths are stored as 7-bit groups, high bit set while more groups follow
        int contentLength = 0;
        int offset = 12 + textLength;
        // Groups are read most significant first. The bytes 0x81 0x05 give (1<<7)|5 = 133, while a
        // single 0x05 gives 5.
        do {
            contentLength |= 127 & data[offset];
            if ((128 & data[offset]) == 0) break;
            contentLength <<= 7;
            ++offset;
        } while (true);
        // offset stops on the last length byte, so the data begins one past it.
        int contentOffset = offset + 1;
        if (contentLength > 0) {
            // Only the exact value 0xC0 makes content a byte array; 0x80, 0x40 and 0 decode it as
            // text. A zero length leaves content as it was.
            if (this.contentFlags == 192) {
                this.content = new byte[contentLength];
                System.arraycopy(data, contentOffset, this.content, 0, contentLength);
            } else {
                try {
                    this.content = new String(data, contentOffset, contentLength, this.charset);
                } catch (Exception exception) {
                    // empty catch block
                }
            }
        }
        int extraLengthOffset = contentOffset + contentLength;
        int extraLength = 0;
        do {
            extraLength |= 127 & data[extraLengthOffset];
            if ((128 & data[extraLengthOffset]) == 0) break;
            extraLength <<= 7;
            ++extraLengthOffset;
        } while (true);
        int extraOffset = extraLengthOffset + 1;
        if (extraLength > 0) {
            this.extra = new byte[extraLength];
            System.arraycopy(data, extraOffset, this.extra, 0, extraLength);
        }
        int topicLengthOffset = extraOffset + extraLength;
        // The topic is optional: a buffer that ends right after extra returns here.
        if (data.length <= topicLengthOffset) return;
        int topicOffset = topicLengthOffset + 1;
        int topicLength = 255 & data[topicLengthOffset];
        try {
            this.topic = new String(data, topicOffset, topicLength, this.charset);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    @Override
    public final byte[] encode() {
        byte[] packet = null;
        try {
            byte[] textBytes = this.text.getBytes(this.charset);
            byte[] topicBytes = this.topic.getBytes(this.charset);
            byte[] contentBytes = null;
            // An empty-string content is sent with length zero. Any other content must match
            // contentFlags: a byte array for 0xC0, a String otherwise. On a mismatch the cast
            // throws and encode returns null.
            if (!"".equals(this.content)) {
                contentBytes = this.contentFlags == 192 ? (byte[]) this.content : ((String) this.content).getBytes(this.charset);
            }
            byte[] extraBytes = null;
            if (this.extra != null) {
                extraBytes = (byte[]) this.extra;
            }
            int contentLength = contentBytes == null ? 0 : contentBytes.length;
            int extraLength = extraBytes == null ? 0 : extraBytes.length;
            byte[] contentLengthBytes = AddressParser.encodeVarInt(contentLength);
            byte[] extraLengthBytes = AddressParser.encodeVarInt(extraLength);
            // The constant 13 counts 2 (packet id) + 1 (header) + 8 (timestamp) + 1 (text length)
            // + 1 (topic length).
            packet = new byte[textBytes.length + 13 + contentLengthBytes.length + contentLength + extraLengthBytes.length + extraLength + topicBytes.length];
            AddressParser.writeShort(this.packetId, packet, 0);
            // Content flags fill the top two bits and the charset code the low six, the same split
            // decode undoes.
            packet[2] = (byte) (this.contentFlags | BaseMessage.codeOf(this.charset));
            AddressParser.writeLong(this.timestamp, packet, 3);
            packet[11] = (byte) textBytes.length;
            // The running offset advances by what copyBytes returns.
            int offset = AddressParser.copyBytes(textBytes, 0, packet, 12, textBytes.length) + 12;
            offset = offset + AddressParser.copyBytes(contentLengthBytes, 0, packet, offset, contentLengthBytes.length);
            if (contentLength > 0) {
                offset = offset + AddressParser.copyBytes(contentBytes, 0, packet, offset, contentLength);
            }
            offset = offset + AddressParser.copyBytes(extraLengthBytes, 0, packet, offset, extraLengthBytes.length);
            if (extraLength > 0) {
                offset = offset + AddressParser.copyBytes(extraBytes, 0, packet, offset, extraLength);
            }
            packet[offset] = (byte) topicBytes.length;
            AddressParser.copyBytes(topicBytes, 0, packet, offset + 1, topicBytes.length);
        } catch (Exception exception) {
            // empty catch block
        }
        // null if any step above threw, for example when getBytes is given an unsupported charset
        // name.
        return packet;
    }
}
