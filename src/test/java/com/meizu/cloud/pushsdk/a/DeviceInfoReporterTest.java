package com.meizu.cloud.pushsdk.a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoReporterTest {

    /**
     * The device values go in under hidden (empty) keys, which are left out; only the screen size has no such check,
     * and the window service that gives it has a hidden name too: the payload stays empty.
     */
    @Test
    public void deviceInfoCollectsNothingUnderItsHiddenNames() {
        assertEquals("{}", DeviceInfoReporter.collectDeviceInfo(RuntimeEnvironment.getApplication()).toString());
    }
}
