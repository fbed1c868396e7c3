/*
 * Immutable record of a PDF417 symbol's column count, its row count split into upper and lower
 * parts, and its error correction level, as given to the constructor.
 */
package com.huawei.hms.scankit.support;

/**
 * PDF417 symbol metadata read from the row indicators: columns, rows (upper and lower part) and EC level.
 */
final class CodeParams {
    private final int columnCount;
    private final int rowCountUpperPart;
    private final int rowCountLowerPart;
    private final int errorCorrectionLevel;

    CodeParams(int columnCount, int rowCountUpperPart, int rowCountLowerPart, int errorCorrectionLevel) {
        this.columnCount = columnCount;
        this.rowCountUpperPart = rowCountUpperPart;
        this.rowCountLowerPart = rowCountLowerPart;
        this.errorCorrectionLevel = errorCorrectionLevel;
    }

    int getColumnCount() {
        return columnCount;
    }

    int getRowCount() {
        // The total is the sum of the two parts, so 10 upper and 5 lower rows give 15.
        return rowCountUpperPart + rowCountLowerPart;
    }

    int getRowCountUpperPart() {
        return rowCountUpperPart;
    }

    int getRowCountLowerPart() {
        return rowCountLowerPart;
    }

    int getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }
}
