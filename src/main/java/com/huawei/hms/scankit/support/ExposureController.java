/*
 * Reads and changes exposure compensation on a camera handle supplied through setCamera. Every
 * method locks on the instance, so a camera swap cannot interleave with a read or a write. Without
 * a camera, reads return zeros and writes do nothing.
 */
package com.huawei.hms.scankit.support;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public final class ExposureController {
    private Camera camera;

    /**
     * Returns all zeros when no camera is set. Otherwise it fetches fresh Parameters for each of
     * max, min, current and step.
     */
    public final synchronized ExposureRange getExposureRange() {
        if (camera == null) {
            return new ExposureRange(0, 0, 0, 0f);
        }
        int num1 = camera.getParameters().getMaxExposureCompensation();
        int num2 = camera.getParameters().getMinExposureCompensation();
        int num3 = camera.getParameters().getExposureCompensation();
        float step = camera.getParameters().getExposureCompensationStep();
        return new ExposureRange(num1, num2, num3, step);
    }

    public final synchronized void setExposureCompensation(int expCom) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setExposureCompensation(expCom);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

    }

    public final synchronized void setCamera(Camera cam) {
        camera = cam;
    }
}
