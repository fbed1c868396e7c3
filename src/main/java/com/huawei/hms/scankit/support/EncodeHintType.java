package com.huawei.hms.scankit.support;

/**
 * Keys of the hints the writers read.
 */
public enum EncodeHintType {
    CHARACTER_SET, MARGIN, ERROR_CORRECTION, HAS_LOGO, MODE, MIN_WHITE_SPACE, FLAG, CROP_RECT, VERSION,
    DATA_MATRIX_SHAPE, MIN_SIZE, MAX_SIZE, AZTEC_LAYERS
}
