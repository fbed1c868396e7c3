package com.huawei.hms.scankit.support;

/**
 * QR error correction level.
 */
public enum ErrorCorrectionLevel {
    L, M, Q, H
}
