package com.igexin.push.util;

import com.igexin.push.extension.mod.SecurityUtils;

public final class EnvChecker {
    private EnvChecker() {
    }

    /** the security extension (its native library) is there to encrypt with */
    public static boolean isClassPresent() {
        return SecurityUtils.loadSuccess;
    }
}
