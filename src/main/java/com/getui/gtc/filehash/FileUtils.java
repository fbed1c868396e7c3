/*
 * Holds file helpers: a streaming digest of a file rendered byte by byte through a format string,
 * a depth-first recursive delete, and a prefix-based delete that walks subdirectories. Errors are
 * logged through LogFacade rather than thrown, so callers get a fallback value or a partial
 * deletion instead of an exception.
 */
package com.getui.gtc.filehash;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.i.logging.LogFacade;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtils {


    public static String fileDigest(final String filePath) {
        final String filekey = StringDecoder._se_v1("").intern();
        // value starts as the fallback, so a missing algorithm or any read error returns it
        // unchanged.
        String value = filekey;
        File file = new File(filePath);
        try {
            //生成文件数字指纹摘要
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            } catch (NoSuchAlgorithmException e) {
                LogFacade.logFileError(e);
                return value;
            }
            if (null != digest) {
                FileInputStream in = new FileInputStream(file);
                byte[] buffer = new byte[10 * 1024];
                int length = -1;
                // Reading stops on 0 as well as -1. A short read is copied so that only the bytes
                // actually read reach the digest, while a full 10 KB buffer is passed whole.
                while ((length = in.read(buffer)) > 0) {
                    if (length < 10 * 1024) {
                        byte[] actual = new byte[length];
                        System.arraycopy(buffer, 0, actual, 0, length);
                        digest.update(actual);
                    } else {
                        digest.update(buffer);
                    }
                }
                byte[] digestBytes = digest.digest();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digestBytes.length; ++i) {
                    sb.append(String.format(StringDecoder._se_v1("").intern(), digestBytes[i]));
                }
                value = sb.toString();
                in.close();
            }
        } catch (final Exception e) {
            LogFacade.logFileError(e);
        }

        return value;

    }

    // 删除文件目录
    public static void deleteRecursively(File file) {
        try {
            if (file.isFile()) {
                file.delete();
                return;
            }

            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                if (childFiles == null || childFiles.length == 0) {
                    file.delete();
                    return;
                }

                for (int i = 0; i < childFiles.length; i++) {
                    deleteRecursively(childFiles[i]);
                }
                file.delete();
            }
        } catch (Throwable t) {
            LogFacade.error(t);
        }
    }

    public static void deleteFilesWithPrefix(final String dirPath, final String prefix) {
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            return;
        }
        // The filter also admits every directory, whatever its name, so the recursion below can
        // reach nested files. The prefix only selects files, and directories themselves are never
        // deleted.
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() || file.getName().startsWith(prefix);
            }
        });
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteFilesWithPrefix(f.getAbsolutePath(), prefix);
                } else {
                    f.delete();
                }
            }
        }
    }
}
