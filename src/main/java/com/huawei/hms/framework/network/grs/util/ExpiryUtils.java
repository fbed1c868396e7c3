/*
 * Decides whether an absolute timestamp in milliseconds has passed, comparing it with
 * System.currentTimeMillis. A null timestamp always counts as expired.
 */
package com.huawei.hms.framework.network.grs.util;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

public class ExpiryUtils {
    private static final String TAG = "";

    public static boolean isExpired(Long expireTime) {
        if (expireTime == null) {
            Logger.v(TAG, StringDecoder.decode("").intern());
            return true;
        }
        try {
            long beginTime = System.currentTimeMillis();
            // A time equal to now still counts as valid, because the difference only has to be
            // non-negative; for example, expireTime 1000 at now 1000 gives false.
            if (expireTime - beginTime >= 0) {
                String version2 = StringDecoder.decode("").intern();
                Logger.v(TAG, version2);
                return false;
            } else {
                String version4 = StringDecoder.decode("").intern();
                Logger.v(TAG, version4);
                return true;
            }
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringDecoder.decode("").intern());
            return true;
        }
    }

    /**
     * Checks expiry at a point interval milliseconds in the future. With now 1000 and interval
     * 500, an expireTime of 1400 is already treated as expired while 1500 is not. Unlike
     * isExpired, the expired branch logs nothing.
     */
    public static boolean isExpiredAfter(Long expireTime, long interval) {
        if (expireTime == null) {
            Logger.v(TAG, StringDecoder.decode("").intern());
            return true;
        }
        try {
            long beginTime = System.currentTimeMillis() + interval;
            if (expireTime - beginTime >= 0) {
                Logger.v(TAG, StringDecoder.decode("").intern());
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException e) {
            Logger.v(TAG, StringDecoder.decode("").intern());
            return true;
        }
    }
}
