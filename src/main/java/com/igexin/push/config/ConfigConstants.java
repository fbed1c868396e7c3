package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecoder;

// Log tags of the push core.
public class ConfigConstants {
    public static final String TAG = StringDecoder._se_v1("").intern();
    public static final String TAG_PREFIX = TAG + '|';
    public static final String LOG_TAG = TAG_PREFIX;
}
