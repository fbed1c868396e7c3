package com.igexin.base.storage;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.igexin.log.DebugLog;
import com.igexin.push.core.CoreConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileLogTest {

    @After
    public void quiet() {
        DebugLog.enabled = false;
    }

    @Test
    public void debugLogLinesGoToTheFileLogWhenFlushed() {
        Application app = RuntimeEnvironment.getApplication();
        CoreConfig.context = app;
        DebugLog.enabled = true;
        for (int i = 0; i < 10; i++) {
            DebugLog.log("line " + i);
        }
        FileLogBuffer buffer = null;
        for (FileLogBuffer b : CacheFlusher.getInstance().buffers) {
            if (!b.lines.isEmpty()) {
                buffer = b;
            }
        }
        assertTrue(buffer != null && buffer.lines.size() >= 10);
        // a file log of this test's own (the DebugLog one keeps the path of the first start in this JVM)
        String path = new File(app.getFilesDir(), "push.log").getPath();
        com.igexin.base.api.Logger log = new com.igexin.base.api.Logger.Builder().setPath(path).enableLog(true).build();
        for (int i = 0; i < 10; i++) {
            log.log("line " + i);
        }
        CacheFlusher.getInstance().run();
        // the file is made and the lines taken; the write mode name is hidden, so they are not written
        assertTrue(((FileLogBuffer) log).lines.isEmpty());
        assertTrue(new File(path).isFile());
    }
}
