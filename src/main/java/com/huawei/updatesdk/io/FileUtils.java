/*
 * Digests a file's contents, closes streams without throwing, and deletes files or whole directory
 * trees. digestFile streams the file into a MessageDigest for the algorithm the caller passes and
 * renders the result through ByteBuilder.toHex as uppercase hex. It returns null for an empty
 * path, an empty file or any caught error, and the finally block closes the stream whenever it was
 * opened.
 */
package com.huawei.updatesdk.io;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.a.a.UpdateLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;


public abstract class FileUtils {

    public static String digestFile(String path, String algorithm) {
        // The close-failure message is fetched up front so that the finally block can use it.
        String closeFailedMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String hex = null;
        FileInputStream fileInputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            fileInputStream = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            long total = 0;
            while (true) {
                // A read may fill only part of the buffer, so only the first read bytes are fed to
                // the digest.
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                messageDigest.update(buffer, 0, read);
                // The running total exists only to detect a file with no bytes.
                total += read;
            }
            // an empty file yields no digest
            if (total > 0) {
                hex = ByteBuilder.toHex(messageDigest.digest());
            }
        } catch (NoSuchAlgorithmException e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern(), e);
        } catch (FileNotFoundException e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern(), e);
        } catch (IOException e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern(), e);
        } catch (IllegalArgumentException e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern(), e);
        } catch (IndexOutOfBoundsException e) {
            UpdateLog.error(tag, StringDecoder._se_v1("").intern(), e);
        } finally {
            // The stream stays null if the algorithm lookup or the open failed, so it is closed
            // only when it was actually created.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    UpdateLog.warn(tag, closeFailedMessage);
                }
            }
        }
        return hex;
    }

    /**
     * A null argument is ignored, and a failed close is logged rather than thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            }
        }
    }

    public static boolean deleteRecursively(File file) {
        // A null or missing file counts as already deleted and returns true.
        if (file == null) {
            return true;
        }
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        // Children are deleted depth-first and their individual results are ignored. The final
        // result is the directory's own delete, which fails if any child remains. When listFiles
        // returns null, the directory delete is tried directly.
        File[] listFiles = file.listFiles();
        int i = 0;
        if (listFiles != null && listFiles.length > 0) {
            int length = listFiles.length;
            while (i < length) {
                deleteRecursively(listFiles[i]);
                i++;
            }
        }
        return file.delete();
    }
}
