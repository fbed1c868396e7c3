package com.huawei.hms.scankit;

/**
 * The typed detail of a parsed scan result (contact, URL, e-mail, event, ...).
 */
public final class EventScanData {
    public final Object detail;

    public EventScanData(Object detail) {
        this.detail = detail;
    }
}
