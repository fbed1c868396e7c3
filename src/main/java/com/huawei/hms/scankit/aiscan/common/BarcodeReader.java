package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.support.HybridBinarizer;

import java.util.Map;

/**
 * Reads a code from a binarized image.
 */
public interface BarcodeReader {
    ScanFrame decode(HybridBinarizer image, Map<DecodeHintType, ?> hints) throws ScanException;
}
