package com.huawei.hms.scankit.support;

/**
 * One DataMatrix encodation mode: writes codewords for the context's message from its position.
 */
public interface Encoder {
    void encode(EncoderContext context);
}
