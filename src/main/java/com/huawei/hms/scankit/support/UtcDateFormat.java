/*
 * A SimpleDateFormat with the given pattern and a time zone fixed at construction, keeping a
 * reference to the ScanEventReport passed in.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class UtcDateFormat extends SimpleDateFormat {
    final ScanEventReport owner;

    UtcDateFormat(ScanEventReport date, String pattern) {
        super(pattern);
        this.owner = date;
        this.setTimeZone(TimeZone.getTimeZone(StringDecoder._se_v1("").intern()));
    }
}
