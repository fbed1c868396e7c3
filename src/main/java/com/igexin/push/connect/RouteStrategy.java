package com.igexin.push.connect;

// Takes the probe results of one router: a reachable route is re-ranked and saved; when every probe of a
// round has failed, the router fails over.
final class RouteStrategy implements Strategy {
    private final XfrRouter router;
    private int failures;

    RouteStrategy(XfrRouter router) {
        this.router = router;
    }

    @Override
    public void onResult(XfrConfig.ConnectResult result, IpCacheEntry entry) {
        synchronized (this) {
            if (result == XfrConfig.ConnectResult.SUCCESS) {
                failures = 0;
                if (router.findEntry(entry.getDomain()) != null) {
                    router.updateRoute(entry);
                }
                router.scheduleSave();
                return;
            }
            if (++failures < router.entryMap.size()) {
                return;
            }
            failures = 0;
        }
        router.handleFailover();
        router.saveConfig();
    }
}
