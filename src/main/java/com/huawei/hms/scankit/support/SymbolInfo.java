package com.huawei.hms.scankit.support;

/**
 * A DataMatrix symbol size and its capacity; the table is com.google.zxing's.
 */
public final class SymbolInfo {
    public final com.google.zxing.datamatrix.encoder.SymbolInfo info;
    public final int matrixWidth;
    public final int matrixHeight;

    private SymbolInfo(com.google.zxing.datamatrix.encoder.SymbolInfo info) {
        this.info = info;
        this.matrixWidth = info.matrixWidth;
        this.matrixHeight = info.matrixHeight;
    }

    /** The smallest symbol holding the given number of data codewords; with fail, none is an error. */
    public static SymbolInfo lookup(int dataCodewords, Encoding shape, CodecHint minSize, CodecHint maxSize,
            boolean fail) {
        com.google.zxing.datamatrix.encoder.SymbolInfo info = com.google.zxing.datamatrix.encoder.SymbolInfo.lookup(
                dataCodewords, (shape == null ? Encoding.DEFAULT : shape).shape, CodecHint.of(minSize),
                CodecHint.of(maxSize), fail);
        return info == null ? null : new SymbolInfo(info);
    }

    public int getDataCapacity() {
        return info.getDataCapacity();
    }

    public int getSymbolDataWidth() {
        return info.getSymbolDataWidth();
    }

    public int getSymbolDataHeight() {
        return info.getSymbolDataHeight();
    }

    public int getSymbolWidth() {
        return info.getSymbolWidth();
    }

    public int getSymbolHeight() {
        return info.getSymbolHeight();
    }
}
