/*
 * Wraps ZXing's DataMatrix Version and exposes the symbol size, data region size and codeword
 * count under the SDK's names. getVersionForDimensions is the only way to build one, and when the
 * dimensions match no version ZXing's FormatException becomes the SDK's FormatException. Each
 * getter passes straight to the wrapped version, with rows as height and columns as width.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.FormatException;

/**
 * DataMatrix symbol version: symbol and data region sizes, codeword count (the table is com.google.zxing's).
 */
final class VersionInfo {
    private final com.google.zxing.datamatrix.decoder.Version version;

    private VersionInfo(com.google.zxing.datamatrix.decoder.Version version) {
        this.version = version;
    }

    static VersionInfo getVersionForDimensions(int numRows, int numColumns) throws FormatException {
        try {
            return new VersionInfo(com.google.zxing.datamatrix.decoder.Version.getVersionForDimensions(numRows,
                    numColumns));
        } catch (com.google.zxing.FormatException e) {
            throw FormatException.getFormatInstance();
        }
    }

    int getSymbolHeight() {
        return version.getSymbolSizeRows();
    }

    int getSymbolWidth() {
        return version.getSymbolSizeColumns();
    }

    int getRegionHeight() {
        return version.getDataRegionSizeRows();
    }

    int getRegionWidth() {
        return version.getDataRegionSizeColumns();
    }

    int getTotalCodewords() {
        return version.getTotalCodewords();
    }
}
