// Stand-in for HMS Core's dynamic module loader (a host on the phone that supplies remote modules):
// no HMS Core is installed here, so a remote module is never found and no local module is bundled.
package com.huawei.hms.feature.dynamic;

import android.content.Context;
import android.os.Bundle;

public final class DynamicModule {
    private DynamicModule() {}

    public interface VersionPolicy {
        Bundle getModuleInfo(Context context, String moduleName) throws LoadingException;
    }

    public static class LoadingException extends Exception {
        public LoadingException(String message) {
            super(message);
        }
    }

    public static Bundle getRemoteModuleInfo(Context context, String moduleName) throws LoadingException {
        throw new LoadingException("no HMS Core to load " + moduleName + " from");
    }

    public static Bundle getLocalModuleInfo(Context context, String moduleName) {
        return new Bundle();
    }
}
