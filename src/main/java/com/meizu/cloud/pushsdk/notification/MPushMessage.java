/*
 * Carries a push notification's task, package, texts, click settings and parameter map. The class
 * has no setters or constructor that fill these fields, so values arrive through Java
 * deserialization, which the Serializable marker and the HashMap field type allow.
 */
package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;
import java.util.HashMap;

/** A notification message in the serialized form the push service sends. */
public class MPushMessage implements Serializable {
    private String taskId;
    private String packageName;
    private String title;
    private String content;
    private int clickType;
    private String activity;
    private String webUrl;
    private HashMap<String, String> params;

    public String getTaskId() {
        return taskId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getClickType() {
        return clickType;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * Returns the stored map itself, so a caller's changes to it show in this message.
     */
    public HashMap<String, String> getParams() {
        return params;
    }
}
