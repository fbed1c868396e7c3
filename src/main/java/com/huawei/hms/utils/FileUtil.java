/*
 * Checks a file against an expected hex digest. The file is streamed through a MessageDigest whose
 * algorithm name comes from StringDecoder, and each digest byte is formatted and appended before a
 * case-insensitive comparison.
 */
package com.huawei.hms.utils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtil {
    private FileUtil() {}

    /** Whether the file's SHA-256 is the given hex digest (case ignored). */
    public static boolean verifyHash(String sha256Hex, File file) {
        // Null arguments, or a path that is not a regular file, give false without opening
        // anything.
        if (sha256Hex == null || file == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(StringDecoder._se_v1("").intern(), b));
            }
            return hex.toString().equalsIgnoreCase(sha256Hex);
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}
