package com.igexin.push.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.igexin.b.socket.task.StreamReader;
import com.igexin.codec.ChainNode;
import com.igexin.push.protocol.ClientPacket;
import com.igexin.push.protocol.HeartbeatPayload;
import com.igexin.push.protocol.PushMessage;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The codec chain: a message becomes a PushMessage (MessageCodec); a frame is read back to a message (PacketCodec
// then MessageCodec), and a replayed frame is refused. Frames with a signed or ciphered body need the native
// security library (a stand-in that reports it is missing), so the frame read here carries an empty body.
@RunWith(RobolectricTestRunner.class)
public class FrameCodecTest {

    private static byte[] frame(int sequence, int bodyType) {
        return ByteBuffer.allocate(22).putInt(0x73EA68FB).put((byte) 11).put((byte) 7).put((byte) 0).put((byte) 1)
                .put((byte) 0).put((byte) 11).put((byte) 0)
                .putInt(sequence).putInt(1000).putShort((short) 0).put((byte) bodyType).array();
    }

    private static Object decode(ChainNode chain, byte[] frame) throws Exception {
        return chain.applyReverse(null, new StreamReader(new ByteArrayInputStream(frame)));
    }

    @Test
    public void messagesBecomePushMessagesAndFramesComeBack() throws Exception {
        ClientPacket out = new ClientPacket();
        out.timestamp = 5L;
        out.clientId = "cid";
        PushMessage body = (PushMessage) new MessageCodec("m", null).process(out);
        assertEquals(9, body.bodyType);
        assertArrayEquals(out.encode(), body.data);
        assertEquals(out.headerSize, body.options);

        com.igexin.push.core.CoreConfig.sdkStarted = false;
        PacketCodec.lastSequence = -1;
        ChainNode chain = PacketCodec.defaultValue();
        assertTrue(decode(chain, frame(10, 37)) instanceof HeartbeatPayload);
        try {
            decode(chain, frame(10, 37));
            fail("replayed frame accepted");
        } catch (Exception expected) {
            assertEquals(-1, PacketCodec.lastSequence);
        }
        assertEquals(null, decode(chain, frame(11, 99)));
    }
}
