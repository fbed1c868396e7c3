/*
 * Implements the RC4 stream cipher. A key schedule permutes a 256-entry state table, then a
 * keystream drawn from that table is XORed with each input byte. Encryption and decryption are the
 * same call, so crypt(crypt(d, k), k) returns d.
 */
package com.igexin.base.util.crypto;

import apkmanager.stringen.v1.StringDecoder;

public final class Rc4Cipher {
    private static void swap(int[] buffer, int i, int j) {
        int temp = buffer[i];
        buffer[i] = buffer[j];
        buffer[j] = temp;
    }

    /**
     * Accepts keys of 1 to 256 bytes with at most three bytes equal to 0x0E; a fourth such byte
     * rejects the key.
     */
    public static boolean isValidKey(byte[] key) {
        int len = key.length;
        if (len <= 0 || len > 256) {
            return false;
        }

        int grayCount = 0;

        for (byte k : key) {
            if ((k & 0xFF) == 0x0E) {
                grayCount++;

                if (grayCount > 3) {
                    return false;
                }
            }
        }

        return true;
    }

    public static byte[] crypt(byte[] data, byte[] key) {
        if (!isValidKey(key)) {
            // An invalid key or empty data throws IllegalArgumentException before any state is
            // built.
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else if (data.length <= 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else {
            int[] state = new int[256];

            int i;
            for (i = 0; i < 256; i++) {
                state[i] = i;
            }

            i = 0;
            int j = 0;

            while (i < 256) {
                // Key bytes repeat cyclically: with a 3-byte key, step i = 5 mixes in key[2].
                j = (j + state[i] + (key[i % key.length] & 0xFF)) % 256;
                swap(state, i, j);
                i++;
            }

            int m = 0;
            j = 0;
            int n = data.length;
            byte[] cipher = new byte[n];

            for (i = 0; i < n; i++) {
                // Indices m and j start from zero on each call, so the keystream restarts for
                // every message.
                m = (m + 1) % 256;
                j = (j + state[m]) % 256;
                swap(state, m, j);
                int t = (state[m] + state[j]) % 256;
                cipher[i] = (byte) (state[t] ^ data[i]);
            }

            return cipher;
        }
    }
}
