/*
 * Wraps a PDF417 encoder. The setters configure it, encode builds the symbol, and toMatrix reads
 * it back scaled, so every setting must come before encode. getResult returns this same object.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.PDF417;
import com.huawei.hms.hmsscankit.WriterException;

import java.nio.charset.Charset;

/**
 * PDF417 encoder: codewords, error correction and row layout (com.google.zxing does the work).
 */
final class MatrixEncoder {
    private final PDF417 pdf417 = new PDF417();

    void setFlag(boolean compact) {
        pdf417.setCompact(compact);
    }

    void setMode(EncodeMode mode) {
        // Maps by name, so every EncodeMode must match a Compaction constant; otherwise valueOf
        // throws IllegalArgumentException.
        pdf417.setCompaction(Compaction.valueOf(mode.name()));
    }

    void setCropRect(int minCols, int maxCols, int minRows, int maxRows) {
        // setDimensions takes max columns, min columns, max rows, min rows, which is a different
        // order from this method's parameters.
        pdf417.setDimensions(maxCols, minCols, maxRows, minRows);
    }

    void setCharset(Charset charset) {
        pdf417.setEncoding(charset);
    }

    void encode(String contents, int errorCorrectionLevel) throws WriterException {
        try {
            pdf417.generateBarcodeLogic(contents, errorCorrectionLevel);
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e.getMessage());
        }
    }

    MatrixEncoder getResult() {
        return this;
    }

    /** The rows of modules (1 = black), each module xScale wide and yScale high. */
    byte[][] toMatrix(int xScale, int yScale) {
        return pdf417.getBarcodeMatrix().getScaledMatrix(xScale, yScale);
    }
}
