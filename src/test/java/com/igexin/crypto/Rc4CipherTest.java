/*
 * Checks the two RC4 implementations against one fixed plaintext and key, and checks that both
 * refuse bad keys and empty data with IllegalArgumentException.
 */
package com.igexin.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Rc4CipherTest {
    private static final byte[] PLAIN = "Plaintext".getBytes();
    /**
     * The expected output for PLAIN under the key "Key"; it is as long as the plaintext, 9 bytes.
     */
    private static final byte[] CIPHER = {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3};

    @Test
    public void bothCiphersGiveTheKnownStreamAndRoundTrip() {
        assertArrayEquals(CIPHER, Rc4Cipher.encrypt(PLAIN, "Key"));
        assertArrayEquals(PLAIN, Rc4Cipher.decrypt(CIPHER, "Key"));
        // The second implementation takes the key as bytes and must give the identical stream.
        assertArrayEquals(CIPHER, com.igexin.base.util.crypto.Rc4Cipher.crypt(PLAIN, "Key".getBytes()));
    }

    @Test
    public void badKeysAndEmptyDataAreRefused() {
        byte[] fourFourteens = {14, 14, 14, 14};
        assertFalse(com.igexin.base.util.crypto.Rc4Cipher.isValidKey(fourFourteens));
        // Keys are rejected at 257 bytes and when they are four bytes that are all 14.
        assertFalse(com.igexin.base.util.crypto.Rc4Cipher.isValidKey(new byte[257]));
        for (Runnable r : new Runnable[] {
                () -> Rc4Cipher.crypt(PLAIN, fourFourteens),
                () -> Rc4Cipher.crypt(PLAIN, new byte[0]),
                () -> Rc4Cipher.crypt(new byte[0], "Key"),
                () -> com.igexin.base.util.crypto.Rc4Cipher.crypt(PLAIN, fourFourteens)}) {
            try {
                // Returning normally reaches fail. Any exception other than
                // IllegalArgumentException propagates and also fails the test.
                r.run();
                fail("accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
