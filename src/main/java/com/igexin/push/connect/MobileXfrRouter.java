package com.igexin.push.connect;

import com.igexin.push.core.CoreConfig;

// The route list used while on mobile (saved routes and config are read back from CoreConfig).
public class MobileXfrRouter extends XfrRouter {
    private static MobileXfrRouter instance;
    private final Strategy strategy = new RouteStrategy(this);

    private MobileXfrRouter() {
        super(CoreConfig.extraValuePrimary, CoreConfig.tagValueAppend);
    }

    public static synchronized MobileXfrRouter getInstance() {
        if (instance == null) {
            instance = new MobileXfrRouter();
        }
        return instance;
    }

    @Override
    public int getNetworkType() {
        return XfrConfig.NetworkType.MOBILE;
    }

    @Override
    public Strategy getStrategy() {
        return strategy;
    }
}
