package com.huawei.hms.scankit.p;

import com.google.zxing.aztec.encoder.AztecCode;
import com.huawei.hms.scankit.support.ZxingBridge;

/**
 * An encoded Aztec symbol.
 */
final class sd {
    private final AztecCode code;

    sd(AztecCode code) {
        this.code = code;
    }

    bb a() {
        return code.getMatrix() == null ? null : ZxingBridge.toBitMatrix(code.getMatrix());
    }
}
