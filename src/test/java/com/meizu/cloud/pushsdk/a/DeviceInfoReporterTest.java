package com.meizu.cloud.pushsdk.a;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;

import com.meizu.cloud.pushsdk.d.f.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoReporterTest {

    @Test
    public void deviceInfoCarriesTheScreenSize() {
        Application ctx = RuntimeEnvironment.getApplication();
        Point screen = e.d(ctx);
        assertTrue(DeviceInfoReporter.collectDeviceInfo(ctx).toString().contains(screen.x + "" + screen.y));
    }
}
