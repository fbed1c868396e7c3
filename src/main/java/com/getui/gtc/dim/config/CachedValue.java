package com.getui.gtc.dim.config;

/** A stored device-info value and when it was stored. */
public class CachedValue {
    public final Object value;
    public final long timestamp;

    public CachedValue(Object value, long timestamp) {
        this.value = value;
        this.timestamp = timestamp;
    }
}
