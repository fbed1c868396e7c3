package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class zd implements qd {
    // Copies the data modules into the symbol, framing each data region with its alignment patterns
    private static bb a(Ed symbolSource, Kd symbolInfo, int outputWidth, int outputHeight, int quietZone) {
        int dataWidth = symbolInfo.e();
        int dataHeight = symbolInfo.d();
        je matrix = new je(symbolInfo.g(), symbolInfo.f());
        int matrixRow = 0;
        for (int row = 0; row < dataHeight; row++) {
            if (row % symbolInfo.g == 0) {
                int matrixCol = 0;
                for (int i = 0; i < symbolInfo.g(); i++) {
                    matrix.a(matrixCol, matrixRow, i % 2 == 0);
                    matrixCol++;
                }
                matrixRow++;
            }
            int matrixCol = 0;
            for (int col = 0; col < dataWidth; col++) {
                if (col % symbolInfo.f == 0) {
                    matrix.a(matrixCol, matrixRow, true);
                    matrixCol++;
                }
                matrix.a(matrixCol, matrixRow, symbolSource.a(col, row));
                matrixCol++;
                int blockWidth = symbolInfo.f;
                if (col % blockWidth == blockWidth - 1) {
                    matrix.a(matrixCol, matrixRow, row % 2 == 0);
                    matrixCol++;
                }
            }
            matrixRow++;
            int blockHeight = symbolInfo.g;
            if (row % blockHeight == blockHeight - 1) {
                int lineCol = 0;
                for (int i = 0; i < symbolInfo.g(); i++) {
                    matrix.a(lineCol, matrixRow, true);
                    lineCol++;
                }
                matrixRow++;
            }
        }
        return a(matrix, outputWidth, outputHeight, quietZone);
    }

    // Scales the symbol into the requested size, centred; falls back to one pixel per module if it does not fit
    private static bb a(je matrix, int outputWidth, int outputHeight, int quietZone) {
        int matrixWidth = matrix.c();
        int matrixHeight = matrix.b();
        int newWidth = matrixWidth + (quietZone * 2);
        int newHeight = matrixHeight + (quietZone * 2);
        int scale = Math.min(Math.max(outputWidth, newWidth) / newWidth, Math.max(outputHeight, newHeight) / newHeight);
        int leftPadding = (Math.max(outputWidth, newWidth) - (matrixWidth * scale)) / 2;
        int topPadding = (Math.max(outputHeight, newHeight) - (matrixHeight * scale)) / 2;
        if (outputHeight < matrixHeight || outputWidth < matrixWidth) {
            outputWidth = matrixWidth;
            outputHeight = matrixHeight;
            leftPadding = 0;
            topPadding = 0;
        }
        bb bitMatrix = new bb(outputWidth, outputHeight);
        bitMatrix.a();
        int inputY = 0;
        int outputY = topPadding;
        while (inputY < matrixHeight) {
            int inputX = 0;
            int outputX = leftPadding;
            while (inputX < matrixWidth) {
                if (matrix.a(inputX, inputY) == 1) {
                    bitMatrix.a(outputX, outputY, scale, scale);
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
    public bb a(String data, BarcodeFormat barcodeFormat, int outputWidth, int outputHeight, Map<ke, ?> hints) {
        Ld encoding;
        int quietZone;
        if (data.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder._se_v1("")
                    .intern());
        } else if (barcodeFormat != BarcodeFormat.f) {
            throw new IllegalArgumentException(StringDecoder._se_v1("")
                    .intern() + barcodeFormat);
        } else if (outputWidth >= 0 && outputHeight >= 0) {
            nd symbolShape = null;
            nd dataCaps = null;
            if (hints != null) {
                encoding = (Ld) hints.get(ke.c);
                if (encoding == null) {
                    encoding = Ld.b;
                }
                nd requestedCaps = (nd) hints.get(ke.d);
                if (requestedCaps != null) {
                    dataCaps = requestedCaps;
                }
                nd requestedShape = (nd) hints.get(ke.e);
                if (requestedShape != null) {
                    symbolShape = requestedShape;
                }
                if (hints.containsKey(ke.f)) {
                    quietZone = Integer.parseInt(hints.get(ke.f).toString());
                } else {
                    quietZone = 4;
                }
            } else {
                encoding = Ld.b;
                quietZone = 4;
            }
            String encodingResult = Jd.a(data, encoding, dataCaps, symbolShape);
            Kd symbolInfo = Kd.a(encodingResult.length(), encoding, dataCaps, symbolShape, true);
            Ed symbolSource = new Ed(Id.a(encodingResult, symbolInfo), symbolInfo.e(), symbolInfo.d());
            symbolSource.a();
            return a(symbolSource, symbolInfo, outputWidth, outputHeight, quietZone);
        } else {
            throw new IllegalArgumentException(StringDecoder._se_v1("")
                    .intern() + outputWidth + 'x' + outputHeight);
        }
    }
}
