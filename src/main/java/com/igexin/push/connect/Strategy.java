package com.igexin.push.connect;

// Receives the outcome of one route probe (ConnectChecker).
public interface Strategy {
    void onResult(XfrConfig.ConnectResult result, IpCacheEntry entry);
}
