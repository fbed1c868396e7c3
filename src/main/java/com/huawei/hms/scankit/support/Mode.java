package com.huawei.hms.scankit.support;

/**
 * QR data mode asked for; {@code a} lets the encoder choose.
 */
public enum Mode {
    a
}
