/*
 * Checks that a broadcast of the scan action starts the OEM identifier reader with the application
 * context. On this emulated device no provider is chosen, so no OEM id is reported.
 */
package com.getui.gtc.dim.device;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.config.ConfigLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void scanBroadcastStartsTheOemIdReader() {
        Application app = RuntimeEnvironment.getApplication();
        // The context is set before the config loader is created.
        GtcProvider.setContext(app);
        ConfigLoader.Holder.getInstance(); // registers DeviceInfo.scanReceiver for the (hidden) scan action
        app.sendBroadcast(new Intent(""));
        // The receiver runs on the main looper, so the looper is drained before the static fields
        // are read.
        ShadowLooper.idleMainLooper();
        assertSame(app, OemIdentifier.appContext);
        // no provider matches this device's maker, so there is no OEM id
        assertNull(OemIdentifier.provider);
        assertNull(DeviceInfo.oemId(app));
    }
}
