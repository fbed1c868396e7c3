/*
 * Tests the logging singleton and its file writer. Debug mode starts from the app's debuggable
 * flag, info lines reach Logcat only while debug is on, and a flush creates the log directory.
 * Clearing old files keeps the seven most recently modified ones.
 */
package com.meizu.cloud.pushsdk.common;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoggerFacadeTest {

    @Test
    public void loggerEchoesWhenDebuggingAndFlushesIntoItsDirectory() {
        Application ctx = RuntimeEnvironment.getApplication();
        File dir = new File(ctx.getCacheDir(), "pushlog");
        LoggerFacade log = LoggerFacade.getInstance();
        log.init(ctx, dir.getPath());
        // After init, isDebug equals whether the FLAG_DEBUGGABLE bit is set in the application
        // info.
        assertEquals((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0, log.isDebug());
        log.setDebug(true);
        log.info("LogTest", "hello");
        log.setDebug(false);
        log.info("LogTest", "quiet");
        log.flush(false);
        // Only the 'hello' line reaches Logcat; 'quiet' was logged after debug was switched off.
        assertEquals(1, ShadowLog.getLogsForTag("LogTest").size());
        assertTrue(dir.isDirectory());
    }

    @Test
    public void writerKeepsTheSevenNewestLogFiles() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old");
        dir.mkdirs();
        for (int i = 0; i < 9; i++) {
            File f = new File(dir, "day" + i);
            f.createNewFile();
            // Modified times rise with i, from 1,000,000 ms for day0 to 9,000,000 ms for day8. Of
            // the nine files, day0 and day1 are therefore the two oldest, and they are the ones
            // removed.
            f.setLastModified(1000000L * (i + 1));
        }
        new LogFileWriter().deleteOldFiles(dir);
        assertEquals(7, dir.list().length);
        assertFalse(new File(dir, "day0").exists());
        assertFalse(new File(dir, "day1").exists());
    }
}
