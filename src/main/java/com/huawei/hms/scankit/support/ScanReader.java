/*
 * Decodes PDF417 symbols from a binarized image. decodeAll asks Detector for candidate point sets
 * and a shared bit matrix. For each set it passes four corner points plus narrowest and widest
 * spans, derived from point pairs, to Decoder. It then maps points back to image coordinates when
 * Detector reports mirroring, patches a fully missing side and wraps the result as a ScanFrame.
 * decode runs this without tryHarder and keeps only the first frame.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.BarcodeReader;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecoderResult;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ScanReader implements BarcodeReader {
    private static final ScanFrame[] EMPTY_RESULTS = new ScanFrame[0];

    /**
     * Absolute horizontal distance truncated to int; a missing endpoint counts as 0, so it never
     * raises the maximum in maxXDiff.
     */
    private static int xDiff(ResultPoint a, ResultPoint b) {
        if (a == null || b == null) {
            return 0;
        }
        return (int) Math.abs(a.getX() - b.getX());
    }

    /**
     * Pairs 0–4 and 1–5 count whole, pairs 6–2 and 7–3 are scaled by 17/18 with integer division,
     * e.g. a 100 px span becomes 1700/18 = 94.
     */
    private static int maxXDiff(ResultPoint[] p) {
        return Math.max(Math.max(xDiff(p[0], p[4]), (xDiff(p[6], p[2]) * 17) / 18), Math.max(xDiff(p[1], p[5]), (xDiff(p[7], p[3]) * 17) / 18));
    }

    /**
     * Same four spans and 17/18 scaling as maxXDiff, but taking the minimum; a missing point
     * yields Integer.MAX_VALUE instead of 0.
     */
    private static int minXDiff(ResultPoint[] p) {
        return Math.min(Math.min(yDiffOrMax(p[0], p[4]), (yDiffOrMax(p[6], p[2]) * 17) / 18), Math.min(yDiffOrMax(p[1], p[5]), (yDiffOrMax(p[7], p[3]) * 17) / 18));
    }

    /**
     * Measures the horizontal distance just like xDiff; only the null case differs.
     */
    private static int yDiffOrMax(ResultPoint a, ResultPoint b) {
        if (a == null || b == null) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.abs(a.getX() - b.getX());
    }

    private static ScanFrame[] decodeAll(HybridBinarizer image, Map<DecodeHintType, ?> hints, boolean tryHarder) throws ScanException {
        List<ScanFrame> out = new ArrayList<>();
        DetectorResult det = Detector.detect(image, hints, tryHarder);
        for (ResultPoint[] p : det.getPoints()) {
            // Points 4–7 are passed as corners, together with the narrowest and widest spans of
            // this point set.
            DecoderResult decoderResult = Decoder.decode(det.getBits(), p[4], p[5], p[6], p[7], minXDiff(p), maxXDiff(p), hints);
            if (Detector.isMirrored()) {
                // Map the points back into the coordinates of the unrotated image
                for (int i = 0; i < p.length; i++) {
                    if (p[i] != null) {
                        p[i] = Detector.toImage(p[i], image.getWidth(), image.getHeight());
                    }
                }
            }
            // Any set without exactly eight points aborts the whole call with a ScanException,
            // discarding frames already collected.
            if (p.length == 8) {
                // Fill in a missing side from the opposite one
                if (p[0] == null && p[1] == null && p[4] == null && p[5] == null) {
                    p[0] = p[6];
                    p[1] = p[7];
                    p[4] = p[2];
                    p[5] = p[3];
                } else if (p[2] == null && p[3] == null && p[6] == null && p[7] == null) {
                    p[2] = p[4];
                    p[3] = p[5];
                    p[6] = p[0];
                    p[7] = p[1];
                }
                out.add(new ScanFrame(decoderResult.getText(), decoderResult.getRawBytes(), p, BarcodeFormat.PDF_417));
            } else {
                throw ScanException.withMessage(StringDecoder._se_v1("").intern());
            }
        }
        // With no results, the shared zero-length array is returned as is; otherwise toArray
        // allocates a new array of the right size.
        return out.toArray(EMPTY_RESULTS);
    }

    @Override
    public ScanFrame decode(HybridBinarizer image, Map<DecodeHintType, ?> hints) throws ScanException {
        ScanFrame[] results = decodeAll(image, hints, false);
        // An empty result, or a null first entry, is reported as not found instead of returning
        // null.
        if (results.length == 0 || results[0] == null) {
            throw ScanException.notFound();
        }
        // Any further symbols found in the same image are dropped.
        return results[0];
    }
}
