/*
 * Runs one background connect probe for an IpCacheEntry and passes its result to a Strategy
 * listener. Probes run on a static thread pool shared by all checkers. The pool is created lazily
 * with no core threads, at most twelve threads and a SynchronousQueue, and idle threads expire
 * after sixty seconds. The listener is written under the Strategy.class lock, the same lock
 * ConnectProbe holds while checking and calling it, so after detach a probe no longer reports to
 * the old listener.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.config.SDKUrlConfig;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ConnectChecker {
    private static final String EMPTY = "";
    private static final long KEEP_ALIVE_SECONDS = 60L;
    /**
     * Shared by every instance and nulled by shutdownExecutor or XfrManager.stop; the next
     * submission then builds a new pool.
     */
    static ThreadPoolExecutor executor = null;
    Strategy listener;
    IpCacheEntry entry;
    Future<?> future;
    boolean running;
    boolean primary;

    private void setEntry(IpCacheEntry entry) {
        this.entry = entry;
    }

    private void setRunning(boolean running) {
        this.running = running;
    }

    private static boolean isRunning(ConnectChecker instance) {
        return instance.running;
    }

    private static Strategy listenerOf(ConnectChecker instance) {
        return instance.listener;
    }

    private static IpCacheEntry entryOf(ConnectChecker instance) {
        return instance.entry;
    }

    private static String keyOf(ConnectChecker instance) {
        return instance.buildKey();
    }

    private static void shutdownExecutor() {
        // Shuts the pool down only when exactly one address is configured.
        if (SDKUrlConfig.getXfrAddress().length == 1 && executor != null) {
            try {
                executor.shutdownNow();
                executor = null;
            } catch (Throwable ignored) {
            }
        }
    }

    private IpCacheEntry getEntry() {
        return entry;
    }

    private void start() {
        synchronized (Strategy.class) {
            // Returns without submitting when no listener is set.
            if (listener == null) {
                return;
            }

            if (executor == null) {
                executor = new ThreadPoolExecutor(0, 12, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new SynchronousQueue());
            }

            // Keeps the Future so cancel can interrupt the running probe.
            future = executor.submit(new ConnectProbe(this));
        }
    }

    private void submit() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, 12, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new SynchronousQueue());
        }

        future = executor.submit(new ConnectProbe(this));
    }

    private void cancel() {
        try {
            // Cancels only a probe that is still pending or running. cancel(true) interrupts its
            // thread, which ConnectProbe checks before connecting and before reporting success.
            if (future != null && !future.isCancelled() && !future.isDone()) {
                future.cancel(true);
                future = null;
            }
        } catch (Exception ignored) {
        }

    }

    private static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public final void finish() {
        buildKey();
        DebugLog.log(StringDecoder._se_v1("").intern() + buildKey() + StringDecoder._se_v1("").intern());
        cancel();
    }

    public final void setListener(Strategy v) {
        synchronized (Strategy.class) {
            listener = v;
        }
    }

    /**
     * The listener is cleared before cancelling, so a probe that finishes after this point skips
     * the callback.
     */
    public final void detach() {
        setListener(null);
        cancel();
    }

    final String buildKey() {
        // The key is the entry's domain and resolved address joined by a constant string; the
        // address is null until a successful probe.
        return entry.getDomain() + StringDecoder._se_v1("").intern() + entry.address;
    }
}
