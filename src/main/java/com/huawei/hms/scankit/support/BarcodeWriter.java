package com.huawei.hms.scankit.support;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.p.BitMatrix;

import java.util.Map;

/**
 * Encodes contents as a code of one format into a bit matrix of (at least) the asked size.
 */
public interface BarcodeWriter {
    BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException;
}
