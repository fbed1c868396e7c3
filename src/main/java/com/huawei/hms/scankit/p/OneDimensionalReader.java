package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.support.BitArray;

import java.util.Map;

/**
 * Base of the readers that decode one binarized row of a 1-D code.
 */
public abstract class OneDimensionalReader {
    public abstract ScanFrame decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints)
            throws ScanException;
}
