/*
 * Encodes text as a Data Matrix symbol and renders it into a BitMatrix. encode validates the
 * request and reads the shape, size and margin hints. ContentEncoder then turns the text into
 * codewords, SymbolInfo.lookup chooses a symbol for their count, DataMatrixErrorCorrection appends
 * error correction and DataMatrixPlacement lays the bits into the data region. Finally
 * encodeLowLevel frames each data block with fixed border lines, and convertByteMatrix scales the
 * result into the requested image.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.BarcodeWriter;
import com.huawei.hms.scankit.support.ByteMatrix;
import com.huawei.hms.scankit.support.CodecHint;
import com.huawei.hms.scankit.support.ContentEncoder;
import com.huawei.hms.scankit.support.EncodeHintType;
import com.huawei.hms.scankit.support.Encoding;
import com.huawei.hms.scankit.support.SymbolInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class DataMatrixWriter implements BarcodeWriter {
    // Copies the data modules into the symbol, framing each data region with its alignment patterns
    private static BitMatrix encodeLowLevel(DataMatrixPlacement symbolSource, SymbolInfo symbolInfo, int outputWidth, int outputHeight, int quietZone) {
        int dataWidth = symbolInfo.getSymbolDataWidth();
        int dataHeight = symbolInfo.getSymbolDataHeight();
        // The matrix is sized to the whole symbol, which must leave two extra modules per block in
        // each direction for the border lines written below.
        ByteMatrix matrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());
        int matrixRow = 0;
        for (int row = 0; row < dataHeight; row++) {
            // Before the first row of each block band, a row that alternates dark and light from
            // column 0 is written across the full symbol width.
            if (row % symbolInfo.matrixHeight == 0) {
                int matrixCol = 0;
                for (int i = 0; i < symbolInfo.getSymbolWidth(); i++) {
                    matrix.setValue(matrixCol, matrixRow, i % 2 == 0);
                    matrixCol++;
                }
                matrixRow++;
            }
            int matrixCol = 0;
            for (int col = 0; col < dataWidth; col++) {
                // Each block row starts with a dark module and ends with a module that alternates
                // with row parity, so data column c lands at matrix column c + 1 + 2*(c /
                // matrixWidth); with matrixWidth 10, data column 12 goes to matrix column 15.
                if (col % symbolInfo.matrixWidth == 0) {
                    matrix.setValue(matrixCol, matrixRow, true);
                    matrixCol++;
                }
                matrix.setValue(matrixCol, matrixRow, symbolSource.moduleAt(col, row));
                matrixCol++;
                int blockWidth = symbolInfo.matrixWidth;
                if (col % blockWidth == blockWidth - 1) {
                    matrix.setValue(matrixCol, matrixRow, row % 2 == 0);
                    matrixCol++;
                }
            }
            matrixRow++;
            int blockHeight = symbolInfo.matrixHeight;
            // After the last row of each block band, a fully dark row is written.
            if (row % blockHeight == blockHeight - 1) {
                int lineCol = 0;
                for (int i = 0; i < symbolInfo.getSymbolWidth(); i++) {
                    matrix.setValue(lineCol, matrixRow, true);
                    lineCol++;
                }
                matrixRow++;
            }
        }
        return convertByteMatrix(matrix, outputWidth, outputHeight, quietZone);
    }

    // Scales the symbol into the requested size, centred; falls back to one pixel per module if it does not fit
    private static BitMatrix convertByteMatrix(ByteMatrix matrix, int outputWidth, int outputHeight, int quietZone) {
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int newWidth = matrixWidth + (quietZone * 2);
        int newHeight = matrixHeight + (quietZone * 2);
        // The integer scale fits the symbol plus its quiet zone in both directions and is never
        // below 1; for example, a 14x14 symbol with quiet zone 4 is 22 wide, so a 100x100 request
        // gives scale 100/22 = 4 and a padding of (100 - 56)/2 = 22.
        int scale = Math.min(Math.max(outputWidth, newWidth) / newWidth, Math.max(outputHeight, newHeight) / newHeight);
        int leftPadding = (Math.max(outputWidth, newWidth) - (matrixWidth * scale)) / 2;
        int topPadding = (Math.max(outputHeight, newHeight) - (matrixHeight * scale)) / 2;
        // The quiet zone is dropped as well, and scale is already 1 here because both max terms
        // resolve to the padded size.
        if (outputHeight < matrixHeight || outputWidth < matrixWidth) {
            outputWidth = matrixWidth;
            outputHeight = matrixHeight;
            leftPadding = 0;
            topPadding = 0;
        }
        BitMatrix bitMatrix = new BitMatrix(outputWidth, outputHeight);
        bitMatrix.clear();
        int inputY = 0;
        int outputY = topPadding;
        while (inputY < matrixHeight) {
            int inputX = 0;
            int outputX = leftPadding;
            while (inputX < matrixWidth) {
                // Each dark module becomes a scale by scale square, and light modules stay
                // cleared.
                if (matrix.getValue(inputX, inputY) == 1) {
                    bitMatrix.setRegion(outputX, outputY, scale, scale);
                }
                inputX++;
                outputX += scale;
            }
            inputY++;
            outputY += scale;
        }
        return bitMatrix;
    }

    @Override
    public BitMatrix encode(String data, BarcodeFormat barcodeFormat, int outputWidth, int outputHeight, Map<EncodeHintType, ?> hints) {
        Encoding encoding;
        int quietZone;
        // Empty text, any format other than DATA_MATRIX and negative sizes throw
        // IllegalArgumentException; zero sizes pass and end in one pixel per module.
        if (data.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder._se_v1("")
                    .intern());
        } else if (barcodeFormat != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException(StringDecoder._se_v1("")
                    .intern() + barcodeFormat);
        } else if (outputWidth >= 0 && outputHeight >= 0) {
            CodecHint symbolShape = null;
            CodecHint dataCaps = null;
            if (hints != null) {
                // A missing shape hint means Encoding.DEFAULT; MIN_SIZE fills dataCaps and
                // MAX_SIZE fills symbolShape, and both stay null when absent.
                encoding = (Encoding) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
                if (encoding == null) {
                    encoding = Encoding.DEFAULT;
                }
                CodecHint requestedCaps = (CodecHint) hints.get(EncodeHintType.MIN_SIZE);
                if (requestedCaps != null) {
                    dataCaps = requestedCaps;
                }
                CodecHint requestedShape = (CodecHint) hints.get(EncodeHintType.MAX_SIZE);
                if (requestedShape != null) {
                    symbolShape = requestedShape;
                }
                if (hints.containsKey(EncodeHintType.MARGIN)) {
                    // The margin hint is read through toString, so a non-numeric value makes
                    // Integer.parseInt throw NumberFormatException; without the hint, the quiet
                    // zone is 4 modules.
                    quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                } else {
                    quietZone = 4;
                }
            } else {
                encoding = Encoding.DEFAULT;
                quietZone = 4;
            }
            String encodingResult = ContentEncoder.encode(data, encoding, dataCaps, symbolShape);
            SymbolInfo symbolInfo = SymbolInfo.lookup(encodingResult.length(), encoding, dataCaps, symbolShape, true);
            // The error correction codewords are appended before placement, which fills a grid of
            // the symbol's data width and height.
            DataMatrixPlacement symbolSource = new DataMatrixPlacement(DataMatrixErrorCorrection.encodeECC200(encodingResult, symbolInfo), symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
            // This must run before encodeLowLevel reads the modules through moduleAt.
            symbolSource.placeModules();
            return encodeLowLevel(symbolSource, symbolInfo, outputWidth, outputHeight, quietZone);
        } else {
            throw new IllegalArgumentException(StringDecoder._se_v1("")
                    .intern() + outputWidth + 'x' + outputHeight);
        }
    }
}
