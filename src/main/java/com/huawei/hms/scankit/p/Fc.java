package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class Fc extends SimpleDateFormat {
    final Hc a;

    /**
     * Instantiates a new date format with a fixed time zone.
     *
     * @param reporter the owning instance
     * @param pattern the date pattern
     */
    Fc(Hc reporter, String pattern) {
        super(pattern);
        this.a = reporter;
        setTimeZone(TimeZone.getTimeZone(StringDecoder._se_v1("").intern()));
    }
}
