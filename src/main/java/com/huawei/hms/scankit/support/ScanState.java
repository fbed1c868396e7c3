package com.huawei.hms.scankit.support;

/**
 * A device value and the way it was made.
 */
public class ScanState {
    public enum Type {
        NONE, SHA256, AES128, HMAC_SHA256
    }

    private final Type type;
    private final String value;

    public ScanState(Type type, String value) {
        this.type = type;
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
