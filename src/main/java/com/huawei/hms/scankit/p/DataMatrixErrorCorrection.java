package com.huawei.hms.scankit.p;

import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.huawei.hms.scankit.support.SymbolInfo;

/**
 * DataMatrix ECC 200: appends the Reed-Solomon codewords (com.google.zxing does the work).
 */
final class DataMatrixErrorCorrection {
    private DataMatrixErrorCorrection() {
    }

    static String encodeECC200(String codewords, SymbolInfo symbolInfo) {
        return ErrorCorrection.encodeECC200(codewords, symbolInfo.info);
    }
}
