package com.igexin.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Pair;

/** Looks up the manifest's declaration of a service. */
public final class SystemInfoHelper {
    private SystemInfoHelper() {
    }

    /** The declared service that is the class or a subclass of it (first), with its class (second); nulls if none. */
    public static Pair<ServiceInfo, Class<?>> findServiceFor(Context context, Class<?> cls) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo s : info.services) {
                    try {
                        Class<?> c = Class.forName(s.name);
                        if (cls.isAssignableFrom(c)) {
                            return new Pair<ServiceInfo, Class<?>>(s, c);
                        }
                    } catch (ClassNotFoundException ignored) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Pair<ServiceInfo, Class<?>>(null, null);
    }
}
