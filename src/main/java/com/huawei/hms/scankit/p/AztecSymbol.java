/*
 * Wraps a ZXing AztecCode and exposes its module grid as this package's BitMatrix, or null when
 * the code has none.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.aztec.encoder.AztecCode;
import com.huawei.hms.scankit.support.ZxingBridge;

/**
 * An encoded Aztec symbol.
 */
final class AztecSymbol {
    private final AztecCode code;

    AztecSymbol(AztecCode code) {
        this.code = code;
    }

    BitMatrix getMatrix() {
        return code.getMatrix() == null ? null : ZxingBridge.toBitMatrix(code.getMatrix());
    }
}
