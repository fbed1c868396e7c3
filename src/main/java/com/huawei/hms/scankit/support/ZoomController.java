/*
 * Wraps a Camera's zoom parameters behind synchronized methods, so on one instance, setting the
 * camera and reading or writing zoom never interleave. Every method tolerates a missing camera:
 * getZoomInfo reports zero zoom with a null ratio list, setZoom does nothing and isZoomSupported
 * returns false.
 */
package com.huawei.hms.scankit.support;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

public final class ZoomController {

    private Camera camera;

    public final synchronized ZoomInfo getZoomInfo() {
        if (camera == null) {
            return new ZoomInfo(0, 0, null);
        }
        int maxZoom = camera.getParameters().getMaxZoom();
        int curZoom = camera.getParameters().getZoom();
        List<Integer> scales = camera.getParameters().getZoomRatios();
        return new ZoomInfo(maxZoom, curZoom, scales);
    }

    public final synchronized void setZoom(int ratio) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // ratio is the Camera zoom index, from 0 to getMaxZoom(), not a ratio value.
        parameters.setZoom(ratio);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            Log.e(StringDecoder._se_v1("").intern(), message);
        }
    }

    public final synchronized void setCamera(Camera hwCamera) {
        this.camera = hwCamera;
    }

    public final synchronized boolean isZoomSupported() {
        return camera != null && camera.getParameters().isZoomSupported();
    }
}
