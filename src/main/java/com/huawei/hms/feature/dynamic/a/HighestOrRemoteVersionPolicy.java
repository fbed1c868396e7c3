/*
 * Version policy that returns whichever of the remote and local module info has the higher
 * version.
 */
package com.huawei.hms.feature.dynamic.a;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

public class HighestOrRemoteVersionPolicy implements DynamicModule.VersionPolicy {
    private static final String TAG;

    static {
        TAG = "";
    }

    // Uses whichever module has the higher version, the remote one on a tie.
    @Override
    public Bundle getModuleInfo(Context context, String moduleName) throws DynamicModule.LoadingException {
        // A LoadingException from the remote lookup is not caught, so it ends the call before
        // local info is read.
        Bundle remoteModuleInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
        Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
        Logger.i(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(remoteModuleInfo.getInt(StringDecoder._se_v1("").intern())).toString());
        Logger.i(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(localModuleInfo.getInt(StringDecoder._se_v1("").intern())).toString());
        // The comparison is >=, so e.g. remote 4 and local 4 gives remote, and remote 3 and local
        // 4 gives local.
        if (remoteModuleInfo.getInt(StringDecoder._se_v1("").intern()) >= localModuleInfo.getInt(StringDecoder._se_v1("").intern())) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            return remoteModuleInfo;
        }
        Logger.i(TAG, StringDecoder._se_v1("").intern());
        return localModuleInfo;
    }
}
