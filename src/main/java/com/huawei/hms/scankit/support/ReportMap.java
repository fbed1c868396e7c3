package com.huawei.hms.scankit.support;

import java.util.LinkedHashMap;

/**
 * The parameters of one usage event, starting from the app and device info its collector gathered.
 */
final class ReportMap extends LinkedHashMap<String, String> {
    ReportMap(DeviceInfoCollector owner) {
        super(owner.infoMap);
    }
}
