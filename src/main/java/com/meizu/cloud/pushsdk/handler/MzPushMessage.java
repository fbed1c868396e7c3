/*
 * Copies the task id, title, content and parameter map of a MessageV3 into a plain object for the
 * app, with the parameters flattened into one JSON string.
 */
package com.meizu.cloud.pushsdk.handler;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

/** The app's view of a push message. */
public class MzPushMessage {
    private String taskId;
    private String title;
    private String content;
    private String selfDefineContentString;

    public static MzPushMessage fromMessageV3(MessageV3 message) {
        MzPushMessage m = new MzPushMessage();
        m.taskId = message.getTaskId();
        m.title = message.getTitle();
        m.content = message.getContent();
        // Each map entry becomes a JSON member, so {k=v} yields {"k":"v"}. The string is built
        // once here, and the getter returns it as it is.
        m.selfDefineContentString = new JSONObject(message.getParamsMap()).toString();
        return m;
    }

    /** The message's own parameters, as JSON. */
    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + taskId + StringDecoder._se_v1("").intern() + title + StringDecoder._se_v1("").intern() + content
                + StringDecoder._se_v1("").intern() + selfDefineContentString + StringDecoder._se_v1("").intern();
    }
}
