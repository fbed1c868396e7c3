package com.huawei.hms.framework.network.grs.report;

import java.util.List;

/** The GRS server list: base URLs, the primary and secondary path formats, and the query timeout (s). */
public class ServiceConfig {
    private List<String> items;
    private String key;
    private String value;
    private int number;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    /** The primary path format (%s is the app name). */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** The secondary path. */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
