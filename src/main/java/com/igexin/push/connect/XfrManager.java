/*
 * Selects the address router for the current network type and drives route checking. currentRouter
 * picks the Wi-Fi router when Wi-Fi is connected and the mobile one otherwise, remembering the
 * last type in the static mode; reset and getCache both go through it. start registers the
 * HeartbeatTask, whose runs call reset, only when several addresses are configured. stop either
 * tears probing down for a single address or rebuilds routes for several.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.util.PushChecks;

import java.util.List;

public class XfrManager {
    private static final String TAG;
    private static XfrManager instance;
    /**
     * The last network type seen, set in the constructor and updated by every currentRouter call.
     */
    private static int mode;

    static {
        TAG = StringDecoder._se_v1("").intern() + XfrManager.class.getName();
    }

    private XfrManager() {
        mode = PushChecks.isWifiConnected() ? XfrConfig.NetworkType.WIFI : XfrConfig.NetworkType.MOBILE;
    }

    public static synchronized XfrManager getInstance() {
        if (instance == null) {
            instance = new XfrManager();
        }

        return instance;
    }

    public static void start() {
        // With a single configured address the heartbeat is not registered and only a log line is
        // written.
        if (!SDKUrlConfig.hasMultipleXfr()) {
            DebugLog.log(TAG + StringDecoder._se_v1("").intern());
        } else {
            TaskExecutor.getInstance().addTask(HeartbeatTask.getInstance(), false, true);
        }
    }

    public final void reset() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            return;
        }

        try {
            XfrRouter current = currentRouter();
            // Errors from checking are caught and logged here, so they do not propagate to the
            // caller.
            current.checkAndSchedule();
        } catch (Throwable e) {
            DebugLog.log(TAG + StringDecoder._se_v1("").intern() + e.toString());
        }

    }

    public final RouteState getCache() {
        return currentRouter().state;
    }

    public final void stop() {
        boolean multipleXfr = SDKUrlConfig.hasMultipleXfr();
        String errorPrefix = StringDecoder._se_v1("").intern();
        // Single address: shut the shared probe pool if exactly one address is set, stop the
        // heartbeat, empty both routers' routes and switch them to single-route use, then clear
        // the cache.
        if (!multipleXfr) {
            String[] ips = SDKUrlConfig.getXfrAddress();
            if (ips.length == 1 && ConnectChecker.executor != null) {
                try {
                    ConnectChecker.executor.shutdownNow();
                    ConnectChecker.executor = null;
                } catch (Throwable ignored) {
                }
            }

            HeartbeatTask.getInstance().stop();

            try {
                MobileXfrRouter.getInstance().state.updateRoutes((List) null);
                WifiXfrRouter.getInstance().state.updateRoutes((List) null);
                WifiXfrRouter.getInstance().useSingleRoute();
                MobileXfrRouter.getInstance().useSingleRoute();
                WifiXfrRouter.getInstance();
                WifiXfrRouter.clearCache();
            } catch (Throwable e) {
                DebugLog.log(TAG + errorPrefix + e.toString());
            }
        } else {
            // Several addresses: clear the cache, rebuild both routers' routes and restart tasks
            // on the router for the current network.
            try {
                WifiXfrRouter.getInstance();
                WifiXfrRouter.clearCache();
                WifiXfrRouter.getInstance().refreshRoutes();
                MobileXfrRouter.getInstance().refreshRoutes();
                XfrRouter current = currentRouter();
                if (current != null) {
                    current.startTasks();
                }
            } catch (Throwable e) {
                DebugLog.log(TAG + errorPrefix + e.toString());
            }
        }

    }

    public final synchronized XfrRouter currentRouter() {
        XfrRouter router = PushChecks.isWifiConnected() ? WifiXfrRouter.getInstance() : MobileXfrRouter.getInstance();
        int networkType = router.getNetworkType();
        // When the chosen router's type differs from mode, the router of the other type has its
        // entries reset. For example, if mode is MOBILE and the chosen router reports WIFI,
        // MobileXfrRouter is reset.
        if (networkType != mode) {
            // network type changed: pause the router of the other network
            if (networkType == XfrConfig.NetworkType.WIFI) {
                MobileXfrRouter.getInstance().resetEntries();
            } else if (networkType == XfrConfig.NetworkType.MOBILE) {
                WifiXfrRouter.getInstance().resetEntries();
            }
        }

        mode = networkType;
        return router;
    }
}
