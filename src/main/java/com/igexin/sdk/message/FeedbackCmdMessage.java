/*
 * An immutable serializable value that holds a message id, app id, app version, timestamp and
 * result code, set once in the constructor; of these, only the message id and code are exposed
 * through getters.
 */
package com.igexin.sdk.message;

import java.io.Serializable;

// What the app is told when the server confirms a message action's feedback.
public class FeedbackCmdMessage implements Serializable {
    private final String messageId;
    private final String appId;
    private final String appVersion;
    private final long timestamp;
    private final int code;

    public FeedbackCmdMessage(String messageId, String appId, String appVersion, long timestamp, int code) {
        this.messageId = messageId;
        this.appId = appId;
        this.appVersion = appVersion;
        this.timestamp = timestamp;
        this.code = code;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getCode() {
        return code;
    }
}
