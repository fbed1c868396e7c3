package com.igexin.push.core;

// The period of StartupTask: the server-given interval, else 20 minutes.
public class IntervalManager {
    private static final IntervalManager instance = new IntervalManager();

    public static IntervalManager getInstance() {
        return instance;
    }

    public long getInterval() {
        return CoreConfig.interval > 0 ? CoreConfig.interval : 1200000L;
    }
}
