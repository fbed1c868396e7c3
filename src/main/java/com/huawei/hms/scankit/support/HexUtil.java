/*
 * Converts bytes to lowercase hex and back, and makes 16-byte IVs from CipherFacade.random.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Hex coding and random IVs.
 */
public final class HexUtil {
    private HexUtil() {
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return StringDecoder._se_v1("").intern();
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two lowercase digits, high nibble first. The & 0xF removes sign
            // extension, so (byte) 0xA5 gives "a5".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        // A null or odd-length input returns an empty array, and so does any non-hex pair found
        // below. A caller cannot tell these failures apart from empty input.
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return new byte[0];
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static byte[] generateIv() {
        return CipherFacade.random(16);
    }
}
