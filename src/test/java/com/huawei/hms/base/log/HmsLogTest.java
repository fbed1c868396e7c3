/*
 * Checks three things. HMSLog writes records to logcat under their tag and level. HmsLogger drops
 * records below its level field. The update SDK's hex and percent helpers compute their results as
 * shown.
 */
package com.huawei.hms.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.updatesdk.io.ByteBuilder;
import com.huawei.updatesdk.io.EncodeUtils;
import com.huawei.updatesdk.util.FormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HmsLogTest {

    @Test
    public void hmsLogPrintsLevelFilteredRecordsToLogcat() {
        HMSLog.i("Updater", "downloading");
        HMSLog.e("Updater", "failed");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Updater");
        assertEquals(2, logs.size());
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals("failed", logs.get(1).msg);

        HmsLogger logger = new HmsLogger();
        // With the level at WARN, an INFO record falls below the threshold and never reaches
        // logcat.
        logger.level = Log.WARN;
        logger.log(Log.INFO, "Quiet", "dropped");
        assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty());
    }

    @Test
    public void hexAndPercentHelpers() {
        // Covers both sign edges: -128 prints as 80 and -1 as FF, so bytes are rendered unsigned.
        // hexToBytes accepts lower case, and the round trip comes back in upper case.
        byte[] bytes = {0, 127, -128, -1};
        assertEquals("007F80FF", ByteBuilder.toHex(bytes));
        assertEquals("007F80FF", ByteBuilder.toHex(EncodeUtils.hexToBytes("007f80ff")));
        // percentOf(1, 2) is 50. A part above the total is capped at 100, and a zero total gives 0
        // instead of dividing by zero.
        assertEquals(50, FormatUtils.percentOf(1, 2));
        assertEquals(100, FormatUtils.percentOf(3, 2));
        assertEquals(0, FormatUtils.percentOf(1, 0));
    }
}
