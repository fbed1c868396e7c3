/*
 * Reads a pass-through message's target type, target content and content from JSON, and writes
 * them back with unpackToJson. The message id stays outside the JSON and comes only from setMsgId.
 */
package com.vivo.push.model;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** A pass-through message: content for the app, not shown as a notification. */
public final class UnvarnishedMessage {

    private long msgId;
    private int targetType;
    private String targetContent;
    private String content;

    public UnvarnishedMessage(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // Missing keys yield 0 for the type and null, not empty strings, for the two texts.
            targetType = o.optInt(StringDecoder._se_v1("").intern());
            targetContent = o.optString(StringDecoder._se_v1("").intern(), null);
            content = o.optString(StringDecoder._se_v1("").intern(), null);
        } catch (JSONException e) {
            // Input that is not a JSON object becomes the content as it is, leaving the type 0 and
            // the target content null.
            content = json;
        }
    }

    public String unpackToJson() {
        try {
            // org.json drops a key whose value is null, so null fields are absent from the output
            // rather than written as null.
            return new JSONObject().put(StringDecoder._se_v1("").intern(), targetType).put(StringDecoder._se_v1("").intern(), targetContent)
                    .put(StringDecoder._se_v1("").intern(), content).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return targetContent;
    }

    public String getContent() {
        return content;
    }
}
