package com.huawei.hms.scankit.support;

import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/**
 * The DataMatrix symbol shape asked for.
 */
public enum Encoding {
    DEFAULT(SymbolShapeHint.FORCE_NONE);

    final SymbolShapeHint shape;

    Encoding(SymbolShapeHint shape) {
        this.shape = shape;
    }
}
