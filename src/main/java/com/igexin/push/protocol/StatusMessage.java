/*
 * Carries a timestamp, a status byte with a 24-bit state, an optional list of MessageItem entries
 * and a trailing message string. Bytes 0-7 hold the timestamp. Bytes 8-11 pack status into the top
 * byte and state into the lower three. Byte 12 gives the total size in bytes of the item block,
 * the items follow, and the message comes last with a one-byte length. encode concatenates each
 * item's own encode output, and decode walks the block as type byte, length byte, text.
 */
package com.igexin.push.protocol;

import apkmanager.stringen.v1.StringDecoder;
import com.igexin.codec.AddressParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class StatusMessage
extends BaseMessage {
    public static final int TYPE = 4;
    public String message;
    public byte status;
    public int state;
    public long timestamp;
    public List<MessageItem> items;

    public StatusMessage() {
        this.commandType = TYPE;
        this.flags = 0x14;
    }

    private static String readString(byte[] data, int offset, int length) {
        try {
            String value = new String(data, offset, length, StringDecoder._se_v1("").intern());
            return value;
        }
        catch (Exception exception) {
            return "";
        }
    }

    @Override
    public final void decode(byte[] data) {
        this.timestamp = AddressParser.readLong(data, 0);
        // status is the top byte of the int at offset 8 and state its low 24 bits. For example,
        // bytes 02 00 01 00 give status 2 and state 256.
        this.status = data[8];
        this.state = 0xFFFFFF & AddressParser.readInt(data, 8);
        int offset = 13;
        // With 12 bytes or fewer there is neither an item block nor a message; offset 12 makes the
        // check below return.
        if (data.length > 12) {
            int itemsLength = 255 & data[12];
            if (itemsLength > 0) {
                this.items = new ArrayList<MessageItem>();
                int itemsEnd = 13 + itemsLength;
                // itemsLength counts bytes, not items, and each pass consumes 2 + textLength
                // bytes. For example, length 5 with bytes 1,3,'a','b','c' yields one item of type
                // 1 with text "abc".
                while (offset < itemsEnd) {
                    MessageItem messageItem = new MessageItem();
                    this.items.add(messageItem);
                    int textLengthOffset = offset + 1;
                    int type = 255 & (255 & data[offset]);
                    int textOffset = textLengthOffset + 1;
                    int textLength = 255 & (255 & data[textLengthOffset]);
                    messageItem.type = (byte) type;
                    // Only types 1 and 4 get their text decoded; other types still skip past their
                    // text bytes.
                    if ((type == 1 || type == 4) && textLength > 0) {
                        try {
                            String text = new String(data, textOffset, textLength, StringDecoder._se_v1("").intern());
                            messageItem.text = text;
                        }
                        catch (Exception exception) {}
                    }
                    offset = textOffset + textLength;
                }
            }
        } else {
            offset = 12;
        }
        // With no byte left for a message length, message is left as it was.
        if (data.length <= offset) return;
        this.message = StatusMessage.readString(data, offset + 1, 255 & data[offset]);
    }

    @Override
    public final byte[] encode() {
        byte[] itemBytes = null;
        if (this.items != null && this.items.size() > 0) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            for (MessageItem messageItem : this.items) {
                byte[] encodedItem = messageItem.encode();
                try {
                    byteArrayOutputStream.write(encodedItem);
                    // Taken after every write, so itemBytes ends up holding all items
                    // concatenated.
                    itemBytes = byteArrayOutputStream.toByteArray();
                }
                catch (IOException iOException) {
                    // empty catch block
                }
            }
            try {
                byteArrayOutputStream.close();
            }
            catch (IOException iOException) {
                // empty catch block
            }
        }
        int itemsLength = 0;
        // Covers the item block plus its one-byte count: 1 when there are no items.
        int itemsSize = 1;
        if (itemBytes != null) {
            itemsLength = itemBytes.length;
            itemsSize = itemsLength + 1;
        }
        // itemsSize + 12 (timestamp, status and state) + message bytes + the message length byte.
        // For example, no items and message "ok" give 1+12+2+1 = 16. message must be non-null.
        byte[] packet = new byte[itemsSize + 12 + this.message.getBytes().length + 1];
        AddressParser.writeLong(this.timestamp, packet, 0);
        // state is ORed in unmasked, so it must fit in 24 bits to leave the status byte intact.
        AddressParser.writeInt((255 & this.status) << 24 | this.state, packet, 8);
        packet[12] = (byte) itemsLength;
        int offset = 13;
        if (itemsLength > 0) {
            offset = 13 + AddressParser.copyBytes(itemBytes, 0, packet, 13, itemsLength);
        }
        byte[] messageBytes = this.message.getBytes();
        packet[offset] = (byte) messageBytes.length;
        System.arraycopy(messageBytes, 0, packet, offset + 1, messageBytes.length);
        return packet;
    }
}
