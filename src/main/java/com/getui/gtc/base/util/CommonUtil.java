package com.getui.gtc.base.util;

import android.app.Application;
import android.os.Process;

import com.getui.gtc.base.GtcProvider;

public final class CommonUtil {
    private CommonUtil() {}

    /** Whether this process is the app's main one (its name is the package name). */
    public static boolean isMainProcess() {
        String name = Application.getProcessName();
        return GtcProvider.context() == null || name == null
                || name.equals(GtcProvider.context().getPackageName());
    }
}
