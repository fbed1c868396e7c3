/*
 * Carries a notification's id, title, text, click action (type and content) and extra parameters
 * to the app callbacks. The fields are package-private so classes in this package fill them, and
 * the copy constructor turns any subtype into a plain instance.
 */
package com.vivo.push.model;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/** A notification as the app sees it. */
public class UPSNotificationMessage {

    long msgId;
    String title;
    String content;
    int skipType;
    String skipContent;
    Map<String, String> params = new HashMap<>();

    public UPSNotificationMessage() {}

    /** A copy of the notification's app-facing part. */
    public UPSNotificationMessage(UPSNotificationMessage from) {
        msgId = from.msgId;
        title = from.title;
        content = from.content;
        skipType = from.skipType;
        skipContent = from.skipContent;
        // A new map, so changes to the copy's parameters do not reach the source; the strings
        // inside are shared.
        params = new HashMap<>(from.params);
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getSkipType() {
        return skipType;
    }

    public String getSkipContent() {
        return skipContent;
    }

    /**
     * Returns the live map, not a copy, so edits change this message.
     */
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + msgId + StringDecoder._se_v1("").intern() + title + StringDecoder._se_v1("").intern() + skipType
                + StringDecoder._se_v1("").intern() + skipContent + StringDecoder._se_v1("").intern() + params + '}';
    }
}
