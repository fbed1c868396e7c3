package com.igexin.push.core.i;

// An activity shown through com.igexin.sdk.PushActivity: its id and its notification key.
public class ActivityEntry {
    private final Long id;
    private final String key;

    public ActivityEntry(Long id, String key) {
        this.id = id;
        this.key = key;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
