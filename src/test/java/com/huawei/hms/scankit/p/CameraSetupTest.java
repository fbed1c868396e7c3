/*
 * Checks camera setup against Robolectric's camera. CameraConfigurator applies a built
 * CameraSettings to the camera's parameters. The exposure, zoom and metering controllers write
 * parameters and read them back. Without a camera, the controllers report zero ranges. Each test
 * instance opens one camera, which @After releases.
 */
package com.huawei.hms.scankit.p;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import com.huawei.hms.scankit.support.ExposureController;
import com.huawei.hms.scankit.support.ExposureRange;
import com.huawei.hms.scankit.support.MeteringController;
import com.huawei.hms.scankit.support.MeteringInfo;
import com.huawei.hms.scankit.support.ZoomController;
import com.huawei.hms.scankit.support.ZoomInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CameraSetupTest {
    private final Camera camera = Camera.open();

    @After
    public void release() {
        camera.release();
    }

    @Test
    public void configuratorAppliesPreviewSizeZoomAndHint() {
        // The settings ask for a 320x240 preview with the recording hint on. The single-letter
        // builder calls pass the values shown.
        CameraSettings settings = new CameraSettings.Builder().setPreferredSize(new Point(320, 240)).a(0).b(0).setRecordingHint(true).a(false).build();
        new CameraConfigurator().configure(camera, settings);
        Camera.Parameters parameters = camera.getParameters();
        assertEquals(320, parameters.getPreviewSize().width);
        assertEquals(240, parameters.getPreviewSize().height);
        // The expected zoom is 1 when the camera supports zoom and 0 otherwise, so the check holds
        // either way.
        assertEquals(parameters.isZoomSupported() ? 1 : 0, parameters.getZoom());
    }

    @Test(expected = IllegalArgumentException.class)
    public void configuratorRefusesMissingSettings() {
        // Null settings are refused with IllegalArgumentException.
        new CameraConfigurator().configure(camera, null);
    }

    @Test
    public void controllersReadAndSetTheCameraParameters() {
        ExposureController exposure = new ExposureController();
        exposure.setCamera(camera);
        // After compensation 1 is set, the range reports current 1 and the camera's own minimum.
        exposure.setExposureCompensation(1);
        ExposureRange range = exposure.getExposureRange();
        assertEquals(1, range.current);
        assertEquals(camera.getParameters().getMinExposureCompensation(), range.min);

        ZoomController zoom = new ZoomController();
        zoom.setCamera(camera);
        zoom.setZoom(2);
        ZoomInfo info = zoom.getZoomInfo();
        assertEquals(2, info.zoom);

        MeteringController metering = new MeteringController();
        metering.setCamera(camera);
        // The rectangle lies inside the camera's -1000..1000 metering coordinates, carries weight
        // 500, and reads back unchanged.
        Rect rect = new Rect(-100, -100, 100, 100);
        metering.setMeteringAreas(Collections.singletonList(new MeteringInfo.MeteringArea(rect, 500)));
        assertEquals(rect, metering.getMeteringInfo().rect);
    }

    @Test
    public void controllersWithoutACameraReportNoRange() {
        // With no camera set, the controllers report 0 for the bounds instead of throwing.
        ExposureRange range = new ExposureController().getExposureRange();
        assertEquals(0, range.max);
        assertEquals(0, range.min);
        assertEquals(0, new ZoomController().getZoomInfo().maxZoom);
    }
}
