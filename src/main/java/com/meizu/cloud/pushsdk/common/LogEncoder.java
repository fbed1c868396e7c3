package com.meizu.cloud.pushsdk.common;

import android.util.Base64;

/** Encodes a log line as text: its bytes XOR-ed with the key (when there is one), then Base64. */
class LogEncoder {
    private final byte[] key;

    LogEncoder(String key) {
        this.key = key == null ? new byte[0] : key.getBytes();
    }

    String encode(byte[] data) {
        byte[] out = data.clone();
        if (key.length > 0) {
            for (int i = 0; i < out.length; i++) {
                out[i] ^= key[i % key.length];
            }
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
