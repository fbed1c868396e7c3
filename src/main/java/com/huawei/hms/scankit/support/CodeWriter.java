/*
 * Encodes text into a PDF417 symbol and returns it as a BitMatrix sized to fit the requested
 * dimensions plus a margin. encode checks the format, applies any hints to a fresh MatrixEncoder,
 * and then calls encodeMatrix. encodeMatrix encodes once at base scale to measure the symbol and
 * picks an integer module size. renderMatrix then copies the chosen matrix into the output with
 * the margin on every side.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.BitMatrix;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * This object renders a 2D code as a {@link BitMatrix}.
 *
 */
public final class CodeWriter implements BarcodeWriter {
    // The default margin configuration is 30 pixels.
    private static final int DEFAULT_MARGIN_CONFIG = 30;

    // Default version value.
    private static final int DEFAULT_CODE_VERSION = 2;

    /**
     * Both toMatrix calls read the same encoder result, so encode must run before either of them.
     * The base matrix is kept when no scale above 1 fits.
     */
    private static BitMatrix encodeMatrix(MatrixEncoder encoder, String contents, int qrVsersion, int width, int height, int margin) throws WriterException {
        encoder.encode(contents, qrVsersion);
        byte[][] matrix = encoder.getResult().toMatrix(1, 4);

        int inputWidth = matrix[0].length;
        int inputHeight = matrix.length;

        // Scale by the largest factor that still fits the requested output dimensions
        int moduleSize = width / inputWidth;
        // Takes the smaller of the two ratios: a 100x60 base matrix in a 400x200 request gives 4
        // and 3, so moduleSize becomes 3. A ratio of 0, from a request smaller than the base
        // matrix, falls back to the base matrix.
        if (moduleSize >= height / inputHeight) {
            moduleSize = height / inputHeight;
        }

        if (moduleSize > 1) {
            return renderMatrix(encoder.getResult().toMatrix(moduleSize, moduleSize * 4), margin);
        }
        return renderMatrix(matrix, margin);
    }

    // Renders the result into a pixel bmp.
    private static BitMatrix renderMatrix(byte[][] matrix, int margin) {
        int matrixWidth = matrix[0].length;
        int matrixHeight = matrix.length;
        // The margin is added on each side, so a 300x90 matrix with margin 30 gives a 360x150
        // output.
        int outputWidth = matrixWidth + 2 * margin;
        int outputHeight = matrixHeight + 2 * margin;

        BitMatrix outputBmp = new BitMatrix(outputWidth, outputHeight);
        outputBmp.clear();
        // Starts at the last row above the bottom margin, 150 - 30 - 1 = 119 in that example, and
        // ends at 30 after 90 rows, leaving equal top and bottom margins.
        int matrixValue = outputBmp.getHeight() - margin - 1;

        // Copy pixel by pixel; the first input row goes to the bottom.
        for (int i = 0; i < matrixHeight; ++i) {
            byte[] input = matrix[i];
            for (int j = 0; j < matrixWidth; ++j) {
                // Only a byte of exactly 1 marks a pixel; every other value leaves the pixel
                // cleared by clear.
                if (input[j] == 1) {
                    outputBmp.set(margin + j, matrixValue);
                }
            }
            matrixValue--;
        }
        return outputBmp;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }

        MatrixEncoder encoder = new MatrixEncoder();
        int margin = DEFAULT_MARGIN_CONFIG;
        int version = DEFAULT_CODE_VERSION;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.FLAG)) {
                // Boolean.valueOf yields true only for the text true, in any case; any other value
                // turns the flag off.
                boolean flag = Boolean.valueOf(hints.get(EncodeHintType.FLAG).toString());
                encoder.setFlag(flag);
            }

            if (hints.containsKey(EncodeHintType.MODE)) {
                encoder.setMode(EncodeMode.valueOf(hints.get(EncodeHintType.MODE).toString()));
            }

            if (hints.containsKey(EncodeHintType.CROP_RECT)) {
                // A value that is not a CropRect throws ClassCastException here.
                CropRect cropRect = (CropRect) hints.get(EncodeHintType.CROP_RECT);
                int leftValue = cropRect.getLeft();
                int rightValue = cropRect.getRight();
                int upValue = cropRect.getUp();
                int downValue = cropRect.getDown();
                encoder.setCropRect(leftValue, rightValue, upValue, downValue);
            }

            // margin configuration
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                try {
                    // A non-numeric value throws NumberFormatException, which reaches the caller
                    // unchanged; VERSION below behaves the same way.
                    margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                } catch (Exception e) {
                    throw e;
                }
            }

            // version configuration
            if (hints.containsKey(EncodeHintType.VERSION)) {
                try {
                    version = Integer.parseInt(hints.get(EncodeHintType.VERSION).toString());
                } catch (Exception e) {
                    throw e;
                }
            }

            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // Charset.forName throws for unknown or unsupported charset names.
                encoder.setCharset(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
            }
        }
        return encodeMatrix(encoder, contents, version, width, height, margin);
    }
}
