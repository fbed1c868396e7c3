package com.xiaomi.push;

import apkmanager.stringen.v1.StringDecoder;

import android.os.Build;

import java.util.UUID;

/** Device facts. */
public final class DeviceInfo {

    private DeviceInfo() {}

    /** Whether this is a release (user) build of the system: flushes are then spaced out more. */
    public static boolean isReleaseBuild() {
        return StringDecoder._se_v1("").intern().equals(Build.TYPE);
    }

    /** A device id derived from the build fingerprint. */
    public static String getDeviceId() {
        return UUID.nameUUIDFromBytes(String.valueOf(Build.FINGERPRINT).getBytes()).toString();
    }
}
