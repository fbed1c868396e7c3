/*
 * Turns text into a QR bit matrix. encode checks the content, format and requested size, and reads
 * the mode, margin and minimum-white-space hints. It then passes the text, mode and full hint map
 * to QrEncoder and hands the resulting code to renderMatrix. renderMatrix scales every module by
 * one whole-number factor and centers it in a canvas no smaller than the requested size or the
 * code.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.BitMatrix;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class BarcodeEncoder implements BarcodeWriter {
    /**
     * The margin counts output pixels when useMin is true and modules otherwise. Take a 21-module
     * code, a 100x100 request and margin 4. With useMin the factor is (100-8)/21 = 4 and the gap
     * is (100-84)/2 = 8. Without it the padded code is 29 modules wide, so the factor is 100/29 =
     * 3 and the gap is (100-63)/2 = 18.
     */
    private static BitMatrix renderMatrix(QRCode code, int width, int height, int margin, boolean useMin) {
        ByteMatrix input = code.getMatrix();
        if (input == null)
            throw new IllegalStateException();
        int codeWidth = input.getWidth();
        int codeHeight = input.getHeight();
        int scaleWidth;
        int scaleHeight;
        int multiple;
        if (useMin) {
            scaleWidth = Math.max(width, codeWidth);
            scaleHeight = Math.max(height, codeHeight);
            multiple = Math.min((scaleWidth - margin * 2) / codeWidth, (scaleHeight - margin * 2) / codeHeight);
        } else {
            int tmpWidth = codeWidth + margin * 2;
            int tmpHeight = codeHeight + margin * 2;
            scaleWidth = Math.max(width, tmpWidth);
            scaleHeight = Math.max(height, tmpHeight);
            multiple = Math.min(scaleWidth / tmpWidth, scaleHeight / tmpHeight);
        }
        // center the scaled code inside the output
        int topGap = (scaleHeight - codeHeight * multiple) / 2;
        int leftGap = (scaleWidth - codeWidth * multiple) / 2;
        BitMatrix output = new BitMatrix(scaleWidth, scaleHeight);
        int left = leftGap;
        int top = topGap;
        // Walks the modules row by row. left returns to leftGap after each row while top moves
        // down one module height, so module (n, m) lands at leftGap + n*multiple, topGap +
        // m*multiple.
        for (int m = 0; m < codeHeight; m++) {
            for (int n = 0; n < codeWidth; n++) {
                if (input.getValue(n, m) == 1)
                    output.setRegion(left, top, multiple, multiple);
                left += multiple;
            }
            top += multiple;
            left = leftGap;
        }
        return output;
    }

    @Override
    public BitMatrix encode(String content, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        Boolean isMinWhiteSpace = Boolean.valueOf(false);
        String str = content;
        if (str.isEmpty())
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        if (format != BarcodeFormat.QR_CODE)
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        // Zero width or height passes this check, and the canvas then grows to fit the code. For
        // example, a 21-module code with margin 4 and useMin false gives a 29x29 output at factor
        // 1.
        if (width < 0 || height < 0)
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + width + "" + height);
        // Without hints, this mode and a margin of 4 apply.
        Mode mode = Mode.a;
        int whiteSpace = 4;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.MODE))
                mode = Mode.valueOf(hints.get(EncodeHintType.MODE).toString());
            if (hints.containsKey(EncodeHintType.MARGIN))
                try {
                    // A non-numeric margin hint surfaces as a NumberFormatException from parseInt.
                    whiteSpace = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                } catch (Exception exception1) {
                    throw exception1;
                }
            if (hints.containsKey(EncodeHintType.MIN_WHITE_SPACE))
                try {
                    // The hint value must be a Boolean; any other type fails the cast with
                    // ClassCastException.
                    isMinWhiteSpace = (Boolean) hints.get(EncodeHintType.MIN_WHITE_SPACE);
                } catch (Exception exception1) {
                    throw exception1;
                }
        }
        return renderMatrix(QrEncoder.encode(str, mode, hints), width, height, whiteSpace, isMinWhiteSpace.booleanValue());
    }
}
