/*
 * Checks the direction in which the codec chain runs its nodes, and how the Base64 stream ends
 * after a padded final group. On the forward pass, Tag appends its tag. On the reverse pass, it
 * requires the input to end with that tag, then returns either a fixed object or the input with
 * the tag removed.
 */
package com.igexin.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import com.igexin.push.protocol.event.ConnectFailedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChainNodeTest {

    static final class Tag extends ChainNode {
        final String tag;
        final Object last;

        Tag(String tag, Object last) {
            super(tag, (byte) 0);
            this.tag = tag;
            this.last = last;
        }

        /**
         * Links this node behind head, so it becomes the chain's tail.
         */
        void after(ChainNode head) {
            link(head);
        }

        @Override
        public Object process(Object input) {
            return input + tag;
        }

        @Override
        public Object processReverse(Object input) {
            String s = (String) input;
            // Throws so that decoding in the wrong order fails at once instead of passing a wrong
            // string along.
            if (!s.endsWith(tag)) {
                throw new IllegalStateException(s + " not ending in " + tag);
            }
            // A non-null last lets the tail return a known object, so assertSame proves the tail
            // ran last on decode.
            return last != null ? last : s.substring(0, s.length() - tag.length());
        }
    }

    /** apply encodes from the tail to the head; applyReverse decodes from the head to the tail. */
    @Test
    public void chainEncodesTailFirstAndDecodesHeadFirst() throws Exception {
        ConnectFailedEvent decoded = new ConnectFailedEvent();
        Tag head = new Tag("H", null);
        new Tag("T", decoded).after(head);
        // Forward trace: the tail turns "x" into "xT", then the head turns that into "xTH".
        assertEquals("xTH", head.apply(null, "x"));
        // Reverse trace: the head strips "H" to leave "xT", then the tail checks for "T" and
        // returns decoded.
        assertSame(decoded, head.applyReverse(null, "xTH"));
    }

    /** A final padded group may be followed by a line break (the alphabet is hidden, so only padding is read). */
    @Test
    public void base64EndsAtAPaddedGroupBeforeALineBreak() throws Exception {
        InputStream in = new Base64InputStream(new ByteArrayInputStream("====\r\n".getBytes()));
        // The padded group yields a single byte of value 0, and the CRLF after it ends the stream,
        // so the next read gives -1.
        assertEquals(0, in.read());
        assertEquals(-1, in.read());
    }
}
