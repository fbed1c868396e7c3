/*
 * Renders text as an Aztec barcode bitmap. The public encode reads optional hints and fills in
 * defaults. The private encode checks the format and hands the bytes to AztecEncoder. renderResult
 * then scales the resulting module grid by a whole-number factor and centers it in a matrix at
 * least as large as the requested size.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.BarcodeWriter;
import com.huawei.hms.scankit.support.EncodeHintType;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements BarcodeWriter {
    /**
     * The text is turned into bytes in the chosen charset before encoding, and any format other
     * than AZTEC throws IllegalArgumentException.
     */
    private static BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Charset charset, int correctionLevel, int layerCount, int margin) {
        if (barcodeFormat == BarcodeFormat.AZTEC) {
            return renderResult(AztecEncoder.encode(contents.getBytes(charset), correctionLevel, layerCount), width, height, margin);
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + barcodeFormat);
    }

    /**
     * Output size is the larger of the requested size and the symbol plus a margin on each side.
     * Each module becomes a multiple-by-multiple square, and the symbol is centered. Example: a
     * 21x21 symbol with margin 4 and a 100x100 request gives a full size of 29, multiple 100/29 =
     * 3, and padding (100-63)/2 = 18 on each axis.
     */
    private static BitMatrix renderResult(AztecSymbol code, int width, int height, int margin) {
        BitMatrix input = code.getMatrix();
        if (input != null) {
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            int fullWidth = (margin * 2) + inputWidth;
            int fullHeight = (margin * 2) + inputHeight;
            int outputWidth = Math.max(width, fullWidth);
            int outputHeight = Math.max(height, fullHeight);
            int multiple = Math.min(outputWidth / fullWidth, outputHeight / fullHeight);
            int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
            int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int startX = leftPadding;
            int outputY = topPadding;
            for (int inputY = 0; inputY < inputHeight; inputY++) {
                int outputX = startX;
                for (int inputX = 0; inputX < inputWidth; inputX++) {
                    if (input.get(inputX, inputY)) {
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }
                    outputX += multiple;
                }
                outputY += multiple;
            }
            return output;
        }
        // A symbol without a matrix cannot be drawn, so rendering stops with
        // IllegalStateException.
        throw new IllegalStateException();
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> map) {
        Charset charset;
        int correctionLevel;
        int layerCount;
        int margin;
        // Each hint is read through toString(), so any value type works as long as its text
        // parses. An unknown charset name makes Charset.forName throw, and a non-numeric value
        // makes Integer.parseInt throw. Defaults apply when the map is null or lacks the key:
        // ISO-8859-1, correction 33, layers 0 and margin 4.
        if (map == null || !map.containsKey(EncodeHintType.CHARACTER_SET)) {
            charset = StandardCharsets.ISO_8859_1;
        } else {
            charset = Charset.forName(map.get(EncodeHintType.CHARACTER_SET).toString());
        }
        if (map == null || !map.containsKey(EncodeHintType.ERROR_CORRECTION)) {
            correctionLevel = 33;
        } else {
            correctionLevel = Integer.parseInt(map.get(EncodeHintType.ERROR_CORRECTION).toString());
        }
        if (map == null || !map.containsKey(EncodeHintType.AZTEC_LAYERS)) {
            layerCount = 0;
        } else {
            layerCount = Integer.parseInt(map.get(EncodeHintType.AZTEC_LAYERS).toString());
        }
        if (map == null || !map.containsKey(EncodeHintType.MARGIN)) {
            margin = 4;
        } else {
            margin = Integer.parseInt(map.get(EncodeHintType.MARGIN).toString());
        }
        return encode(contents, barcodeFormat, width, height, charset, correctionLevel, layerCount, margin);
    }
}
