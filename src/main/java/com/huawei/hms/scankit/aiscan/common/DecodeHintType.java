package com.huawei.hms.scankit.aiscan.common;

/**
 * Keys of the hints a reader may be given.
 */
public enum DecodeHintType {
    TRY_HARDER
}
