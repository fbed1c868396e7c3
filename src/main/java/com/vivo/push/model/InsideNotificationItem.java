package com.vivo.push.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** A notification as the push service sends it, read from and written to JSON. */
public final class InsideNotificationItem extends UPSNotificationMessage {

    private int targetType;
    private String targetContent;
    private String iconUrl;
    private String coverUrl;
    private String purePicUrl;
    private boolean showBigPicOnMobileNet;

    public InsideNotificationItem(JSONObject json) {
        title = json.optString("title", null);
        content = json.optString("content", null);
        skipType = json.optInt("skipType");
        skipContent = json.optString("skipContent", null);
        targetType = json.optInt("targetType");
        targetContent = json.optString("targetContent", null);
        iconUrl = json.optString("iconUrl", null);
        coverUrl = json.optString("coverUrl", null);
        purePicUrl = json.optString("purePicUrl", null);
        showBigPicOnMobileNet = json.optBoolean("showBigPicOnMobileNet");
        JSONObject map = json.optJSONObject("params");
        if (map != null) {
            for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, map.optString(key));
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("title", title).put("content", content).put("skipType", skipType)
                .put("skipContent", skipContent).put("targetType", targetType).put("targetContent", targetContent)
                .put("iconUrl", iconUrl).put("coverUrl", coverUrl).put("purePicUrl", purePicUrl)
                .put("showBigPicOnMobileNet", showBigPicOnMobileNet).put("params", new JSONObject(params));
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return targetContent;
    }

    public boolean isShowBigPicOnMobileNet() {
        return showBigPicOnMobileNet;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPurePicUrl() {
        return purePicUrl;
    }

    public void clearCoverUrl() {
        coverUrl = null;
    }

    public void clearPurePicUrl() {
        purePicUrl = null;
    }
}
