/*
 * Extracts a zip archive into a target directory and reports whether any bytes were written.
 * isExtracted drives unzip, which walks the archive's file entries, creates their parent
 * directories and streams each one through copyStream, summing the byte counts. After the walk,
 * the folder taken from the first entry's name is renamed onto the target path when the two
 * differ, then removed. The source archive is deleted at the end of every unzip call, whether
 * extraction succeeded or not.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {
    private final File sourceFile;
    /**
     * Absolute form of targetDir, compared in unzip with a path built from targetDir's own string
     * form.
     */
    private final String targetPath;
    private final File targetDir;

    public ZipExtractor(String sourcePath, String targetPath) {
        sourceFile = new File(sourcePath);
        targetDir = new File(targetPath);
        this.targetPath = targetDir.getAbsolutePath();

        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + sourceFile.toString());
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + targetDir.toString());
    }

    /**
     * Copies is to os through 8192-byte buffers and returns the byte total. Closing the wrappers
     * in finally also closes both passed-in streams. An IOException is logged and rethrown, so
     * unzip's catch blocks decide the result.
     */
    private int copyStream(InputStream is, OutputStream os) throws IOException {
        String closeStreamExceptionText = StringDecoder._se_v1("").intern();
        String closeOutputStreamExceptionText = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        int count = 0;
        int size = 8192;
        byte[] data = new byte[size];
        try {
            bis = new BufferedInputStream(is, size);
            bos = new BufferedOutputStream(os, size);
            int readcount = 0;
            while ((readcount = bis.read(data, 0, size)) != -1) {
                bos.write(data, 0, readcount);
                count += readcount;
            }
            // Flush errors propagate, while close errors below are only logged, so a failed final
            // write still reaches the caller.
            bos.flush();
        } catch (IOException e) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern() + e.toString());
            throw e;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    DebugLogger.e(tag, closeOutputStreamExceptionText + e.toString());
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    DebugLogger.e(tag, closeStreamExceptionText + e.toString());
                }
            }
        }
        return count;
    }

    /**
     * Called after every unzip, on success or failure; the delete result only selects the log
     * message.
     */
    private void deleteSource() {
        if (sourceFile != null && sourceFile.exists()) {
            boolean result = sourceFile.delete();
            String suffix = StringDecoder._se_v1("").intern();
            String tag = StringDecoder._se_v1("").intern();
            DebugLogger.i(tag, result ? StringDecoder._se_v1("").intern() + sourceFile.toString() + suffix : StringDecoder._se_v1("").intern() + sourceFile.toString() + suffix);
        }
    }

    private long unzip() {
        String space = StringDecoder._se_v1("").intern();
        String alMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();

        // currentThreadTimeMillis counts this thread's CPU time, so the logged duration leaves out
        // time blocked on I/O.
        long startTime = SystemClock.currentThreadTimeMillis();
        long totalSize = 0;
        ZipFile zipFile = null;

        String topLevelFolder = null;
        boolean hasRenameTopLevelFolder = false;

        try {
            zipFile = new ZipFile(sourceFile);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries are skipped and folders come only from file entries' parent
                // paths, so an empty directory in the archive is not recreated.
                if (entry.isDirectory()) {
                    continue;
                }

                String entryName = entry.getName();

                // Abort on entries whose name is not allowed
                if (entryName != null && entryName.contains(StringDecoder._se_v1("").intern())) {
                    throw new Exception(StringDecoder._se_v1("").intern());
                }

                // Only the first file entry sets topLevelFolder, taking the first piece of its
                // name split on space.
                if (topLevelFolder == null && entryName != null) {
                    topLevelFolder = entryName.split(space)[0];
                    DebugLogger.i(tag, StringDecoder._se_v1("").intern() + targetDir + space + topLevelFolder);
                }

                if (entryName != null) {
                    File file = new File(targetDir, entryName);
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        boolean result = file.getParentFile().mkdirs();
                        DebugLogger.i(tag, result ? StringDecoder._se_v1("").intern() + file.getParentFile().getAbsolutePath() : StringDecoder._se_v1("").intern() + file.getParentFile().getAbsolutePath());
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    // Entries of 100 and 250 bytes give a totalSize of 350, so isExtracted returns
                    // true. copyStream has already closed fos, making the next close a second one.
                    totalSize += copyStream(zipFile.getInputStream(entry), fos);
                    fos.close();
                }
            }
            // Move the extracted top-level folder onto the target path
            String topLevelFolderPath = targetDir + space + topLevelFolder;
            // When this path already equals targetPath as a string, nothing is moved and the later
            // delete is skipped.
            if (!targetPath.equals(topLevelFolderPath)) {
                FileUtils.renameFile(topLevelFolderPath, targetPath);
                hasRenameTopLevelFolder = true;
            }
        } catch (ZipException e) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern() + e.toString());
            // Any failure resets totalSize to 0 even after some entries were written, and those
            // files stay on disk.
            totalSize = 0;
        } catch (IOException e) {
            DebugLogger.e(tag, alMessage + e.toString());
            totalSize = 0;
        } catch (Exception e) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern() + e.toString());
            totalSize = 0;
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                DebugLogger.e(tag, alMessage + e.toString());
            }
        }
        long endTime = SystemClock.currentThreadTimeMillis();
        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + sourceFile + StringDecoder._se_v1("").intern() + (endTime - startTime));
        // Runs outside the try, so a failure while deleting the old folder path is not caught
        // here.
        if (hasRenameTopLevelFolder) {
            FileUtils.deleteFile(targetDir + space + topLevelFolder);
        }
        deleteSource();
        return totalSize;
    }

    /**
     * Each call runs a full extraction. Since unzip deletes the source, a second call cannot open
     * the archive and returns false. An archive holding only empty files also gives 0 and false.
     */
    public boolean isExtracted() {
        long size = unzip();
        return size > 0;
    }
}
