/*
 * Static checks for a granted permission, the size of a stored preferences file, the age of a
 * cached timestamp and the age of a numeric session id. The permission and session checks log a
 * warning when they fail, and the file check logs when the file is too large.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;

public class ScanCheck {
    private static final long CACHE_EXPIRY_MS = 12 * 60 * 60 * 1000L; // 12h

    /**
     * A null context counts as missing. From API 23 the context checks itself, and older releases
     * ask PackageManager for the app's own package.
     */
    public static boolean isPermissionMissing(Context c, String permission) {
        if (c == null) return true;
        int sdk = Build.VERSION.SDK_INT;
        String L = StringDecoder._se_v1("").intern();
        String P = StringDecoder._se_v1("").intern();
        boolean missing;
        if (sdk >= 23) {
            missing = c.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
        } else {
            missing = c.getPackageManager().checkPermission(permission, c.getPackageName()) != PackageManager.PERMISSION_GRANTED;
        }
        if (missing) {
            ReportLogger.w(P, L);
        }
        return missing;
    }

    public static boolean isFileTooLarge(Context c, String prefsName, int maxSize) {
        // File.length returns 0 for a file that does not exist, so a missing file is never too
        // large.
        long size = new File(c.getFilesDir(),
                StringDecoder._se_v1("").intern()
                        + PrefsStore.buildPrefsName(c, prefsName)
                        + StringDecoder._se_v1("").intern()).length();
        if (size > maxSize) {
            ReportLogger.i(
                    StringDecoder._se_v1("").intern(),
                    String.format(StringDecoder._se_v1("").intern(), size, maxSize));
            return true;
        }
        return false;
    }

    /**
     * A missing timestamp reads as -1, so the difference exceeds the 43,200,000 ms limit and
     * counts as expired.
     */
    public static boolean isCacheExpired(Context c) {
        long savedAt = PrefsStore.getLong(
                c,
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                -1L);
        return System.currentTimeMillis() - savedAt > CACHE_EXPIRY_MS;
    }

    /**
     * The session id is read as a start time in milliseconds. For example, id "1000", start 5000
     * and max 3000 give 4000 > 3000, which is true. An empty or non-numeric id also counts as too
     * old.
     */
    public static boolean isOlderThan(String sessionId, long sessionStartMs, long maxAgeMs) {
        if (TextUtils.isEmpty(sessionId)) return true;
        try {
            return sessionStartMs - Long.parseLong(sessionId) > maxAgeMs;
        } catch (NumberFormatException e) {
            ReportLogger.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return true;
        }
    }
}
