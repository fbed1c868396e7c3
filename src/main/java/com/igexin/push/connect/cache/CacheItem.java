package com.igexin.push.connect.cache;

// A server-sent address with the time it expires.
public class CacheItem {
    public String key;
    public long expireTime;
}
