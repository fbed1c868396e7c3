/*
 * Version policy that uses the remote module if it reports a positive version, else the local one,
 * else an empty bundle.
 */
package com.huawei.hms.feature.dynamic.a;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

public class PreferRemotePolicy implements DynamicModule.VersionPolicy {
    private static final String TAG;

    static {
        TAG = "";
    }

    // Prefers the remote module, then the local one, else an empty bundle.
    @Override
    public Bundle getModuleInfo(Context context, String moduleName) throws DynamicModule.LoadingException {
        // A LoadingException from the remote lookup is not caught, so a failing remote lookup
        // never falls back to local.
        Bundle remoteModuleInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
        if (remoteModuleInfo.getInt(StringDecoder._se_v1("").intern()) > 0) {
            Logger.i(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(remoteModuleInfo.getInt(StringDecoder._se_v1("").intern())).toString());
            return remoteModuleInfo;
        }
        // Local info is read only when the remote version is 0 or negative; e.g. remote 0 and
        // local 2 gives local.
        Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
        if (localModuleInfo.getInt(StringDecoder._se_v1("").intern()) > 0) {
            Logger.i(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(localModuleInfo.getInt(StringDecoder._se_v1("").intern())).toString());
            return localModuleInfo;
        }
        Logger.i(TAG, StringDecoder._se_v1("").intern());
        // The empty bundle has no version, so callers reading it through getInt see 0.
        return new Bundle();
    }
}
