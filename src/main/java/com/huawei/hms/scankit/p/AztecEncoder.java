package com.huawei.hms.scankit.p;

import com.google.zxing.aztec.encoder.Encoder;

/**
 * Aztec symbol encoder: size choice, check words, bull's eye and layers (com.google.zxing does the work).
 */
final class AztecEncoder {
    private AztecEncoder() {
    }

    static AztecSymbol encode(byte[] data, int minEccPercent, int userSpecifiedLayers) {
        return new AztecSymbol(Encoder.encode(data, minEccPercent, userSpecifiedLayers));
    }
}
