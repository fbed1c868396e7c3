/*
 * A single eagerly created instance whose only query reports the SDK version held in the core's
 * shared configuration.
 */
package com.igexin.sdk;

import android.content.Context;

import com.igexin.push.core.CoreConfig;

/** The SDK's facade for the app. */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context argument is not used.
     */
    public String getVersion(Context context) {
        return CoreConfig.sdkVersion;
    }
}
