/*
 * Holds a domain and port together with the address, latency and time of the last successful
 * probe, and decides whether that cached address may still be used. ConnectProbe fills it through
 * update or clears it through reset. resolve and isAvailable read it using failure and retry
 * counters, and toJson serializes it. Every public method except toJson is synchronized on the
 * entry.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class IpCacheEntry {
    private static final String EMPTY = "";
    private final int version = 1;
    private String domain;
    int port;
    /**
     * Integer.MAX_VALUE here, like -1 for timestamp, marks a value never measured; toJson omits
     * both.
     */
    long latency = 2147483647L;
    long timestamp = -1L;
    boolean idle = true;
    private int failCount;
    private int retryCount;
    String address;

    public IpCacheEntry() {
    }

    public IpCacheEntry(String host, int port) {
        domain = host;
        this.port = port;
    }

    private void setPort(int port) {
        this.port = port;
    }

    private void setLatency(long latency) {
        this.latency = latency;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private void setAddress(String address) {
        this.address = address;
    }

    private void setIdle(boolean idle) {
        this.idle = idle;
    }

    private String getAddress() {
        return address;
    }

    private int getPort() {
        return port;
    }

    private void invalidate() {
        address = null;
        failCount = 0;
        idle = true;
    }

    private boolean isValid() {
        // The cache is usable only with an address, an age within XfrConfig.cacheExpiry and no
        // failure since the last update.
        return address != null && System.currentTimeMillis() - timestamp <= XfrConfig.cacheExpiry && failCount <= 0;
    }

    public final synchronized String getDomain() {
        return domain;
    }

    /**
     * An unusable cache is cleared and the domain returned, counting a retry if isFailure.
     * Otherwise the address is returned, and isFailure counts a failure that makes the next call
     * fall back. Example: on a valid entry, resolve(true) returns the address with failCount 1,
     * and the next resolve(false) clears it and returns the domain.
     */
    public final synchronized String resolve(boolean isFailure) {
        if (!isValid()) {
            address = null;
            failCount = 0;
            idle = true;
            DebugLog.log(StringDecoder._se_v1("").intern() + domain);
            if (isFailure) {
                ++retryCount;
            }

            return domain;
        } else {
            if (isFailure) {
                ++failCount;
            }

            idle = false;
            return address;
        }
    }

    public final synchronized void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Stores a probe result and zeros both counters, so the new address starts out valid until it
     * expires.
     */
    public final synchronized void update(String address, long latency, long timestamp) {
        this.address = address;
        this.latency = latency;
        this.timestamp = timestamp;
        failCount = 0;
        retryCount = 0;
        idle = false;
    }

    /**
     * Clears the probe result but keeps retryCount, which isAvailable still reads.
     */
    public final synchronized void reset() {
        address = null;
        latency = 2147483647L;
        timestamp = -1L;
        idle = true;
        failCount = 0;
    }

    public final synchronized long getLatency() {
        return latency;
    }

    /**
     * An invalid entry with pending retries reports false once and clears them; the next call
     * returns true again.
     */
    public final synchronized boolean isAvailable() {
        if (isValid()) {
            return true;
        } else if (retryCount > 0) {
            retryCount = 0;
            return false;
        } else {
            return true;
        }
    }

    public final synchronized void resetCounters() {
        failCount = 0;
        retryCount = 0;
    }

    public final JSONObject toJson() {
        // Returns null when the domain or resolved address is missing, and also on JSONException.
        if (domain != null && address != null) {
            try {
                JSONObject ret = new JSONObject();
                String domainKey = StringDecoder._se_v1("").intern();
                ret.put(domainKey, domain);
                String addressKey = StringDecoder._se_v1("").intern();
                ret.put(addressKey, address);
                if (latency != 2147483647L) {
                    String latencyKey = StringDecoder._se_v1("").intern();
                    ret.put(latencyKey, latency);
                }

                String portKey = StringDecoder._se_v1("").intern();
                ret.put(portKey, port);
                if (timestamp != -1L) {
                    String timestampKey = StringDecoder._se_v1("").intern();
                    ret.put(timestampKey, timestamp);
                }

                String idleKey = StringDecoder._se_v1("").intern();
                ret.put(idleKey, idle);
                String versionKey = StringDecoder._se_v1("").intern();
                ret.put(versionKey, version);
                return ret;
            } catch (JSONException ignored) {
                return null;
            }
        } else {
            return null;
        }
    }
}
