package com.huawei.agconnect;

/** Where the app's AppGallery Connect data is served from. */
public enum AGCRoutePolicy {
    UNKNOWN, CHINA, GERMANY, RUSSIA, SINGAPORE
}
