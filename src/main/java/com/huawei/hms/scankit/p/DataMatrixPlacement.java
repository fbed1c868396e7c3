package com.huawei.hms.scankit.p;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;

/**
 * DataMatrix module placement of the codewords (com.google.zxing does the work).
 */
final class DataMatrixPlacement extends DefaultPlacement {
    DataMatrixPlacement(CharSequence codewords, int numCols, int numRows) {
        super(codewords, numCols, numRows);
    }

    void placeModules() {
        place();
    }

    boolean moduleAt(int col, int row) {
        return getBit(col, row);
    }
}
