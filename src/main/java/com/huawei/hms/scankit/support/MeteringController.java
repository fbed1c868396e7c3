/*
 * Reads and sets camera metering areas through a camera handle supplied by setCamera. Every method
 * locks on the instance, so a camera swap and a parameter change cannot interleave.
 * setMeteringAreas turns each MeteringInfo.MeteringArea into a Camera.Area before applying the
 * list.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class MeteringController {
    private Camera camera;

    public final synchronized MeteringInfo getMeteringInfo() {
        int maxNumMeteringAreas = 0;
        Rect chooseRect = null;
        // No camera null check here. A null camera, a null area list or an empty list throws a
        // RuntimeException, which is caught below and logged, and the result is then zero areas
        // and a null rect.
        try {
            maxNumMeteringAreas = camera.getParameters().getMaxNumMeteringAreas();
            // Only the rect of the first configured area is reported.
            chooseRect = ((Camera.Area) camera.getParameters().getMeteringAreas().get(0)).rect;
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            Log.w(StringDecoder._se_v1("").intern(), sb.toString());
        }

        return new MeteringInfo(maxNumMeteringAreas, chooseRect);
    }

    public final synchronized void setCamera(Camera cam) {
        camera = cam;
    }

    public final synchronized void setMeteringAreas(List<MeteringInfo.MeteringArea> chooseAreaSet) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Area> realAreas = new ArrayList<>();
        // Keeps list order and copies each entry's rect and weight unchanged.
        for (int i = 0; i < chooseAreaSet.size(); i++) {
            realAreas.add(new Camera.Area(chooseAreaSet.get(i).rect, chooseAreaSet.get(i).weight));
        }
        parameters.setMeteringAreas(realAreas);
        // A failure to apply the areas is logged and not rethrown.
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            Log.w(StringDecoder._se_v1("").intern(), sb.toString());
        }
    }
}
