// Stand-in for the HMS dynamic-module loader's initializer (vendor framework on the phone): holds the module's Context.
package com.huawei.hms.feature;

import android.content.Context;

public final class DynamicModuleInitializer {
    private static volatile Context context;

    private DynamicModuleInitializer() {
    }

    /** Set by the host that loads the module. */
    public static void initContext(Context moduleContext) {
        context = moduleContext;
    }

    public static Context getContext() {
        return context;
    }
}
