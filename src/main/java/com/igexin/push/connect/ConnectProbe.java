/*
 * Measures how long a TCP connect to an entry's host and port takes and reports the result. check
 * runs on the ConnectChecker pool and connects with a 2500 ms timeout. On success it stores the
 * resolved address, latency and time in the owner's entry and calls the listener with SUCCESS; any
 * exception resets the entry and reports FAILURE. Listener callbacks happen under the
 * Strategy.class lock shared with ConnectChecker.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.codec.AddressParser;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

final class ConnectProbe implements Callable {
    final ConnectChecker owner;

    ConnectProbe(ConnectChecker owner) {
        this.owner = owner;
    }

    // connects to the entry's host, records the latency and reports the outcome to the listener
    private IpCacheEntry check() {
        Thread.currentThread().hashCode();
        ConnectChecker.executor.getActiveCount();
        // An interrupted thread skips the probe entirely and returns the entry unchanged.
        if (!Thread.currentThread().isInterrupted()) {
            Socket socket = null;
            try {
                try {
                    if (Thread.currentThread().isInterrupted()) {
                        Thread.currentThread().getName();
                        return null;
                    }

                    // The empty block only waits until no other thread holds the Strategy.class
                    // lock before timing starts.
                    synchronized (Strategy.class) {
                    }

                    long startTime = System.currentTimeMillis();
                    // The host comes from the second element of the parsed domain, and the port
                    // from the entry.
                    String[] addrArray = AddressParser.parse(owner.entry.getDomain());
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(addrArray[1], owner.entry.port), 2500);
                    long currentTime = System.currentTimeMillis();
                    // Latency is the wall-clock time around connect. For example, a start of 1000
                    // and an end of 1180 give 180 ms, and the end time becomes the entry's
                    // timestamp for cache expiry.
                    long elapsed = currentTime - startTime;
                    String addr = StringDecoder._se_v1("").intern() + socket.getInetAddress().getHostAddress()
                            + StringDecoder._se_v1("").intern() + owner.entry.port;
                    owner.entry.update(addr, elapsed, currentTime);
                    owner.buildKey();
                    DebugLog.log(StringDecoder._se_v1("").intern() + owner.buildKey()
                            + StringDecoder._se_v1("").intern()
                            + owner.entry.getLatency());
                    synchronized (Strategy.class) {
                        // Success is reported only if the listener is still attached and the task
                        // was not cancelled in the meantime.
                        if (owner.listener != null && !Thread.currentThread().isInterrupted()) {
                            owner.listener.onResult(XfrConfig.ConnectResult.SUCCESS, owner.entry);
                        }
                    }
                } catch (Exception e) {
                    owner.buildKey();
                    DebugLog.log(StringDecoder._se_v1("").intern() + owner.buildKey() + StringDecoder._se_v1("").intern()
                            + e.toString());
                    synchronized (Strategy.class) {
                        // A failure resets the entry to its unmeasured state before reporting, but
                        // only when a listener is attached; otherwise the entry keeps its old
                        // values.
                        if (owner.listener != null) {
                            owner.entry.reset();
                            owner.listener.onResult(XfrConfig.ConnectResult.FAILURE, owner.entry);
                        }
                    }
                } finally {
                    // The socket is closed on every path, and errors from close are ignored.
                    if (socket != null && !socket.isClosed()) {
                        try {
                            socket.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            } finally {
                Thread.currentThread().hashCode();
                ConnectChecker.executor.getActiveCount();
            }
        }

        // Returns the entry whether the probe succeeded, failed or was skipped.
        return owner.entry;
    }

    @Override
    public final Object call() {
        return this.check();
    }
}
