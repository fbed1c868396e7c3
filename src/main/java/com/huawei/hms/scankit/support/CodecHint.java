package com.huawei.hms.scankit.support;

import com.google.zxing.Dimension;

/**
 * A DataMatrix symbol size limit (width x height in modules).
 */
public final class CodecHint {
    final Dimension dimension;

    public CodecHint(int width, int height) {
        this.dimension = new Dimension(width, height);
    }

    static Dimension of(CodecHint hint) {
        return hint == null ? null : hint.dimension;
    }
}
