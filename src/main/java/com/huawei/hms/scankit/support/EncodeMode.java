package com.huawei.hms.scankit.support;

/**
 * PDF417 compaction mode.
 */
public enum EncodeMode {
    AUTO, TEXT, BYTE, NUMERIC
}
