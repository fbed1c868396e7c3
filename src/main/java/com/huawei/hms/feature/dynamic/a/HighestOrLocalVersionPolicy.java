/*
 * Version policy that picks between the remote and local module info bundles and tolerates a
 * failing remote lookup when the local module can be used.
 */
package com.huawei.hms.feature.dynamic.a;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

public class HighestOrLocalVersionPolicy implements DynamicModule.VersionPolicy {
    private static final String TAG;

    static {
        TAG = "";
    }

    // Uses the local module when its version is set and not older than the remote one.
    @Override
    public Bundle getModuleInfo(Context context, String moduleName) throws DynamicModule.LoadingException {
        DynamicModule.LoadingException e;
        Bundle remoteModuleInfo;
        // A failed remote lookup is kept rather than thrown, and an empty Bundle stands in for it,
        // so its version reads as 0 through getInt.
        try {
            remoteModuleInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
            e = null;
        } catch (DynamicModule.LoadingException loadingException) {
            e = loadingException;
            Logger.w(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).append(StringDecoder._se_v1("").intern()).toString());
            remoteModuleInfo = new Bundle();
        }
        Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
        Logger.i(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(remoteModuleInfo.getInt(StringDecoder._se_v1("").intern())).toString());
        Logger.i(TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName).append(StringDecoder._se_v1("").intern()).append(localModuleInfo.getInt(StringDecoder._se_v1("").intern())).toString());
        // E.g. local 5 and remote 5 gives local, local 3 and remote 5 gives remote; a local
        // version of 0 is never chosen here.
        if (localModuleInfo.getInt(StringDecoder._se_v1("").intern()) > 0 && localModuleInfo.getInt(StringDecoder._se_v1("").intern()) >= remoteModuleInfo.getInt(StringDecoder._se_v1("").intern())) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            return localModuleInfo;
        } else if (e == null || remoteModuleInfo.getInt(StringDecoder._se_v1("").intern()) != 0) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            return remoteModuleInfo;
        } else {
            // The remote lookup failed and the local module was not usable, so the saved remote
            // exception is thrown.
            throw e;
        }
    }
}
