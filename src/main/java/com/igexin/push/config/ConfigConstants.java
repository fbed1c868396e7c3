package com.igexin.push.config;

// Log tags of the push core.
public class ConfigConstants {
    public static final String TAG = "GTPush";
    public static final String TAG_PREFIX = TAG + '|';
    public static final String LOG_TAG = TAG_PREFIX;
}
