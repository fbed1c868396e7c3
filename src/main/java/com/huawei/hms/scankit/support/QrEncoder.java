/*
 * Encodes a string as a QR code by delegating to the ZXing encoder and copying its result into
 * this package's QRCode type. The error correction level defaults to L unless the ERROR_CORRECTION
 * hint is present, and ZXing's WriterException is rethrown as the SDK's WriterException with the
 * same message.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.hmsscankit.WriterException;

import java.util.Map;

/**
 * QR encoder: data encoding, error correction, masking and module placement (com.google.zxing does the work).
 */
final class QrEncoder {
    private QrEncoder() {
    }

    static QRCode encode(String content, Mode mode, Map<EncodeHintType, ?> hints) throws WriterException {
        ErrorCorrectionLevel level = ErrorCorrectionLevel.L;
        if (hints != null && hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
            // The hint goes through toString and valueOf, so it must spell one of the enum's
            // constants exactly, or valueOf throws IllegalArgumentException.
            level = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
        }
        com.google.zxing.qrcode.encoder.QRCode code;
        try {
            code = com.google.zxing.qrcode.encoder.Encoder.encode(content,
                    com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(level.name()),
                    ZxingBridge.toZxing(hints));
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e.getMessage());
        }
        com.google.zxing.qrcode.encoder.ByteMatrix modules = code.getMatrix();
        ByteMatrix matrix = new ByteMatrix(modules.getWidth(), modules.getHeight());
        // Module values are copied one at a time, row by row, into the SDK's own ByteMatrix of the
        // same width and height.
        for (int y = 0; y < modules.getHeight(); y++) {
            for (int x = 0; x < modules.getWidth(); x++) {
                matrix.setValue(x, y, modules.get(x, y));
            }
        }
        QRCode qrCode = new QRCode();
        qrCode.setMatrix(matrix);
        qrCode.setMode(mode);
        qrCode.setECLevel(level);
        // Only the version number is carried over, e.g. a ZXing version 2 becomes new Version(2).
        qrCode.setVersion(new Version(code.getVersion().getVersionNumber()));
        qrCode.setMaskPattern(code.getMaskPattern());
        return qrCode;
    }
}
