/*
 * encode checks the input, takes the margin from the hints and asks the subclass's encode(String)
 * for modules. render then stretches each module to one integer width, centred across the output.
 * Subclasses can fill their module array with appendPattern.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.p.BitMatrix;

import java.util.Map;

/**
 * Base of the 1-D writers: a subclass turns the contents into bars (true = black module), this class scales
 * them into a bit matrix with a quiet zone.
 */
public abstract class OneDimensionalWriter implements BarcodeWriter {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException {
        // Empty contents and negative sizes are rejected before the subclass runs. A zero width or
        // height is allowed, because render enlarges them.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + width + 'x' + height);
        }
        int margin = getDefaultMargin();
        if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
            // The margin hint may be any object whose toString parses as an int; anything else
            // throws NumberFormatException.
            margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }
        return render(encode(contents), width, height, margin);
    }

    private static BitMatrix render(boolean[] code, int width, int height, int margin) {
        // Example: 95 modules plus margin 10 gives 105. A width of 300 gives multiple 2 and x =
        // (300 - 190) / 2 = 55, so modules fill columns 55..244. A width under 105 is widened to
        // 105 with multiple 1.
        int fullWidth = code.length + margin;
        int outputWidth = Math.max(width, fullWidth);
        // Height is at least 1, and each black module fills its whole column.
        int outputHeight = Math.max(1, height);
        int multiple = outputWidth / fullWidth;
        int x = (outputWidth - code.length * multiple) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (boolean black : code) {
            if (black) {
                output.setRegion(x, 0, multiple, outputHeight);
            }
            x += multiple;
        }
        return output;
    }

    /** Writes the runs of a pattern, alternating colour from startColor; gives the number of modules written. */
    public static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
        // Example: pattern {1,1,1} with startColor true writes true, false, true and returns 3.
        // target must have room past pos.
        boolean color = startColor;
        int added = 0;
        for (int len : pattern) {
            for (int j = 0; j < len; j++) {
                target[pos++] = color;
            }
            added += len;
            color = !color;
        }
        return added;
    }

    int getDefaultMargin() {
        return 10;
    }

    public abstract boolean[] encode(String contents);
}
