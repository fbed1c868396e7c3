/*
 * Supplies a tag suffix that is always empty, because the ENABLED flag is fixed to false.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

public class DebugMode {
    public static final Boolean ENABLED = false;

    public static String tagSuffix() {
        return ENABLED.booleanValue() ? StringDecoder._se_v1("").intern() : "";
    }
}
