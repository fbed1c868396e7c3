/*
 * Checks FileStore against files in the app's files directory. writeInfoFile builds a string from
 * CoreConfig's tag, session id, app id and client id and stores it RC4-encrypted with
 * CoreConfig.fileKey, so all those fields must be set before the call. writeBytes either replaces
 * or appends, and readBytes returns the whole file.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.crypto.Rc4Cipher;
import com.igexin.push.core.CoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileStoreTest {

    @org.junit.After
    public void clearSharedState() {
        // the engine's static session state is read by other tests
        CoreConfig.infoFilePath = null;
        CoreConfig.fileKey = null;
        CoreConfig.sessionId = 0L;
        CoreConfig.appId = null;
        CoreConfig.clientId = null;
        CoreConfig.infoTag = null;
    }

    /** The id file holds session id, app id and client id, RC4-encrypted with the file key. */
    @Test
    public void infoFileIsWrittenEncryptedAndBytesAppend() throws Exception {
        CoreConfig.context = RuntimeEnvironment.getApplication();
        File dir = CoreConfig.context.getFilesDir();
        CoreConfig.infoFilePath = new File(dir, "info.db").getPath();
        CoreConfig.fileKey = "file-key";
        CoreConfig.sessionId = 42L;
        CoreConfig.appId = "app";
        CoreConfig.clientId = "cid";
        CoreConfig.infoTag = "T";
        FileStore.writeInfoFile();
        // Decrypting with the same key gives the fields run together in order: T, 42, app, cid
        // make T42appcid; startsWith allows anything written after them.
        String plain = new String(Rc4Cipher.decrypt(FileStore.readBytes(CoreConfig.infoFilePath), "file-key"));
        assertTrue(plain, plain.startsWith("T42appcid"));

        String path = new File(dir, "rec").getPath();
        // false overwrites and true appends, so {1,2} then {3} reads back as {1,2,3}.
        FileStore.writeBytes(new byte[] {1, 2}, path, false);
        FileStore.writeBytes(new byte[] {3}, path, true);
        assertArrayEquals(new byte[] {1, 2, 3}, FileStore.readBytes(path));
    }
}
