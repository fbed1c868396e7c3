package com.igexin.push.connect;

import com.igexin.push.core.CoreConfig;

// The route list used while on wifi (saved routes and config are read back from CoreConfig).
public class WifiXfrRouter extends XfrRouter {
    private static WifiXfrRouter instance;
    private final Strategy strategy = new RouteStrategy(this);

    private WifiXfrRouter() {
        super(CoreConfig.extraValueSecondary, CoreConfig.tagValueReplace);
    }

    public static synchronized WifiXfrRouter getInstance() {
        if (instance == null) {
            instance = new WifiXfrRouter();
        }
        return instance;
    }

    @Override
    public int getNetworkType() {
        return XfrConfig.NetworkType.WIFI;
    }

    @Override
    public Strategy getStrategy() {
        return strategy;
    }
}
