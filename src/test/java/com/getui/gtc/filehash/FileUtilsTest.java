package com.getui.gtc.filehash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.cipher.KeyedEncryptor;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Before
    public void setUp() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void deletesByPrefixThroughSubfoldersThenRecursively() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fh");
        File sub = new File(dir, "sub");
        assertTrue(sub.mkdirs());
        File keep = new File(dir, "keep.txt");
        File gone = new File(sub, "log_1.txt");
        assertTrue(keep.createNewFile() && gone.createNewFile());
        FileUtils.deleteFilesWithPrefix(dir.getPath(), "log_");
        assertFalse(gone.exists());
        assertTrue(keep.exists());
        FileUtils.deleteRecursively(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void keyedEncryptorRefusesEmptyKeysAndKeysWithMoreThanThreeFourteens() {
        for (String key : new String[]{"", "\u000e\u000e\u000e\u000e"}) {
            try {
                KeyedEncryptor.encrypt(new byte[]{1}, key);
                fail(key);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
