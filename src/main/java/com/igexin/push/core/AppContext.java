/*
 * Gives the SDK facts about the host app through a Context: its package name, a
 * package-and-version string, and the service class to start, found by scanning the services the
 * manifest declares. Holder and ComponentRegistry hand out eagerly created singletons.
 */
package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.igexin.sdk.PushService;

/** The app the SDK runs in: its package and the push service it declares. */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    private AppContext() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** package and version of the app, as written into the id file */
    public static String getContextInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package info lookup throws, the result is the package name alone, with no
            // separator or version.
            return context.getPackageName() + StringDecoder._se_v1("").intern() + info.versionName;
        } catch (Exception e) {
            return context.getPackageName();
        }
    }

    public static final class Holder {
        private Holder() {
        }

        public static AppContext getInstance() {
            return INSTANCE;
        }
    }

    public static final class ComponentRegistry {
        private static final ComponentRegistry REGISTRY = new ComponentRegistry();

        private ComponentRegistry() {
        }

        public static ComponentRegistry getInstance() {
            return REGISTRY;
        }

        /** The app's own subclass of the SDK's PushService declared in its manifest, else the SDK's. */
        public Class getServiceClass(Context context) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SERVICES);
                if (info.services != null) {
                    // Services are tried in manifest order, and the first loadable subclass wins.
                    for (ServiceInfo s : info.services) {
                        try {
                            // A declared name that can't be loaded is skipped.
                            Class<?> c = Class.forName(s.name);
                            // PushService itself is excluded, so only a subclass counts.
                            if (c != PushService.class && PushService.class.isAssignableFrom(c)) {
                                return c;
                            }
                        } catch (ClassNotFoundException ignored) {
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // Also the result when the lookup fails or the app declares no services.
            return PushService.class;
        }
    }
}
