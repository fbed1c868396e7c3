package com.igexin.push.core.config;

// A pending up-message kept in TaskCache until the server acknowledges it.
public class TaskRecord {
    public long id;
    public String content;
    public byte type;
    public long timestamp;
    public int retryCount;

    public TaskRecord(long id, String content, byte type, long timestamp) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.timestamp = timestamp;
    }
}
