/*
 * Holds a limit on metering areas together with a rect. The nested MeteringArea pairs a rect with
 * a weight, and its fields stay mutable.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Rect;

public final class MeteringInfo {
    public final int maxAreas;
    public final Rect rect;

    public MeteringInfo(int maxAreas, Rect rect) {
        this.maxAreas = maxAreas;
        this.rect = rect;
    }

    public static final class MeteringArea {
        public Rect rect;
        public int weight;

        public MeteringArea(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }
}
