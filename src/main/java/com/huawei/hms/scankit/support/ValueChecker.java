package com.huawei.hms.scankit.support;

import android.text.TextUtils;

/**
 * Checks an option value (a collector url) before it is set.
 */
public final class ValueChecker {
    private ValueChecker() {
    }

    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && value.length() <= 256;
    }
}
