/*
 * Holds two ints and a list as public final fields; the list is kept by reference, so later
 * changes to it show through.
 */
package com.huawei.hms.scankit.support;

import java.util.List;

public final class ZoomInfo {
    public final int maxZoom;
    public final int zoom;
    public final List<Integer> ratios;

    public ZoomInfo(int maxZoom, int zoom, List<Integer> ratios) {
        this.maxZoom = maxZoom;
        this.zoom = zoom;
        this.ratios = ratios;
    }
}
