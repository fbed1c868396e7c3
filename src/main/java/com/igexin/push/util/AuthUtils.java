package com.igexin.push.util;

import com.igexin.push.core.CoreConfig;

public final class AuthUtils {
    private AuthUtils() {
    }

    /** the start of the auth token: app id and client id */
    public static String getTokenPrefix() {
        return CoreConfig.appId + CoreConfig.clientId;
    }
}
