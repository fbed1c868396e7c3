package com.vivo.push.model;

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
            targetType = o.optInt("targetType");
            targetContent = o.optString("targetContent", null);
            content = o.optString("content", null);
        } catch (JSONException e) {
            content = json;
        }
    }

    public String unpackToJson() {
        try {
            return new JSONObject().put("targetType", targetType).put("targetContent", targetContent)
                    .put("content", content).toString();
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
