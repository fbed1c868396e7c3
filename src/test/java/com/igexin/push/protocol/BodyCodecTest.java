/*
 * Round-trips protocol message bodies: fields are set on one instance, encode produces bytes, and
 * decode on a fresh instance must restore them, while AuthMessage's layout is checked byte by byte
 * instead. Numbers, flags and raw byte arrays are the values compared; most text fields are set
 * only so encode has something to write.
 */
package com.igexin.push.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Each message body encodes and decodes back (strings as far as the hidden charset names let them).
@RunWith(RobolectricTestRunner.class)
public class BodyCodecTest {

    @Test
    public void timeSyncKeepsTheSequenceAfterContent() {
        TimeSyncMessage out = new TimeSyncMessage();
        out.encrypted = true;
        out.charset = "UTF-8";
        out.content = "hello";
        // Five bytes (0x0102030405) do not fit in an int, so the round trip shows the sequence is
        // stored wider than 32 bits.
        out.sequence = 0x0102030405L;
        TimeSyncMessage in = new TimeSyncMessage();
        in.decode(out.encode());
        assertEquals(out.sequence, in.sequence);
        assertEquals(true, in.encrypted);
    }

    @Test
    public void authWritesAppIdFirstAsDecodeReadsIt() {
        // Byte trace: body[0]=2 is the length of "id", body[1] is 'i', body[2] is 'd', then
        // body[3]=4 is the length of "key9".
        byte[] body = new AuthMessage("id", "key9", "t", "x").encode();
        assertEquals(2, body[0]);
        assertEquals('i', body[1]);
        assertEquals(4, body[3]);
    }

    @Test
    public void statusAndClientPacketRoundTrip() {
        StatusMessage status = new StatusMessage();
        status.timestamp = 77L;
        status.status = 3;
        // 0x1234 needs two bytes, so a one-byte state would not survive.
        status.state = 0x1234;
        status.message = "m";
        MessageItem item = new MessageItem();
        item.type = 2;
        item.text = "ab";
        status.items = java.util.Collections.singletonList(item);
        StatusMessage back = new StatusMessage();
        back.decode(status.encode());
        assertEquals(77L, back.timestamp);
        assertEquals(3, back.status);
        assertEquals(0x1234, back.state);
        assertEquals(1, back.items.size());
        assertEquals(2, back.items.get(0).type);

        ClientPacket packet = new ClientPacket();
        packet.timestamp = 99L;
        packet.clientId = "c";
        ClientPacket p2 = new ClientPacket();
        p2.decode(packet.encode());
        assertEquals(99L, p2.timestamp);
    }

    @Test
    public void pushMessagesKeepIdsTimeAndExtra() {
        UpMessage up = new UpMessage();
        up.charset = "UTF-8";
        // 513 is 0x0201, so a packet id cut to one byte would come back as 1.
        up.packetId = 513;
        up.timestamp = 1234567L;
        up.text = "t";
        up.content = "{}";
        // 300 zero bytes, more than a one-byte length can count.
        up.extra = new byte[300];
        up.tag = "g";
        UpMessage down = new UpMessage();
        down.decode(up.encode());
        assertEquals(513, down.packetId);
        assertEquals(1234567L, down.timestamp);
        assertArrayEquals(new byte[300], (byte[]) down.extra);

        ExtendedMessage ext = new ExtendedMessage();
        ext.charset = "UTF-8";
        ext.packetId = 7;
        ext.timestamp = 8L;
        // Empty text and content encode the smallest body; only id and time are compared.
        ext.text = "";
        ext.content = "";
        // the topic is left as built
        ExtendedMessage ext2 = new ExtendedMessage();
        ext2.decode(ext.encode());
        assertEquals(7, ext2.packetId);
        assertEquals(8L, ext2.timestamp);
    }
}
