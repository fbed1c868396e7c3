/*
 * Runs ZXing's PDF417 scanning decoder on one symbol of a binarized matrix, given its four corners
 * and the allowed codeword width range. Corners are converted to ZXing's point type on the way in.
 * Only the text and raw bytes of ZXing's result come back. ZXing's not-found, format and checksum
 * failures are each turned into this SDK's counterpart, so callers handle only ScanException
 * subtypes.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.ChecksumException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecoderResult;
import com.huawei.hms.scankit.aiscan.common.FormatException;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.Map;

/**
 * PDF417 decoder of one detected symbol: codeword scan, error correction and text (com.google.zxing does the work).
 */
final class Decoder {
    /**
     * Static utility that can't be instantiated.
     */
    private Decoder() {
    }

    static DecoderResult decode(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint topRight,
            ResultPoint bottomRight, int minCodewordWidth, int maxCodewordWidth, Map<DecodeHintType, ?> hints)
            throws ScanException {
        try {
            com.google.zxing.common.DecoderResult result = PDF417ScanningDecoder.decode(image,
                    ZxingBridge.toZxing(topLeft), ZxingBridge.toZxing(bottomLeft), ZxingBridge.toZxing(topRight),
                    ZxingBridge.toZxing(bottomRight), minCodewordWidth, maxCodewordWidth);
            return new DecoderResult(result.getText(), result.getRawBytes());
        } catch (com.google.zxing.NotFoundException e) {
            throw NotFoundException.getInstance();
        } catch (com.google.zxing.FormatException e) {
            throw FormatException.getFormatInstance();
        } catch (ChecksumException e) {
            // A checksum failure, where error correction could not repair the codewords, surfaces
            // as a DecodeException.
            throw DecodeException.getInstance();
        }
    }
}
