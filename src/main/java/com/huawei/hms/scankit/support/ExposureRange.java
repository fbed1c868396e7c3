/*
 * Immutable holder of an exposure range: its upper and lower bounds, the current value and the
 * step, all set once by the constructor.
 */
package com.huawei.hms.scankit.support;

public final class ExposureRange {
    public final int max;
    public final int min;
    public final int current;
    public final float step;

    public ExposureRange(int max, int min, int current, float step) {
        this.max = max;
        this.min = min;
        this.current = current;
        this.step = step;
    }
}
