/*
 * Reads a notification from a JSON object, filling the inherited message fields and its own
 * target, image and big-picture fields, and writes them back with toJson. A nested object is
 * copied key by key into the inherited params map. The other setters only change the message id or
 * drop the cover or pure-picture URL.
 */
package com.vivo.push.model;

import apkmanager.stringen.v1.StringDecoder;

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
        // Missing string keys read as null, missing ints as 0 and the missing boolean as false, so
        // a partial object still builds an item.
        title = json.optString(StringDecoder._se_v1("").intern(), null);
        content = json.optString(StringDecoder._se_v1("").intern(), null);
        skipType = json.optInt(StringDecoder._se_v1("").intern());
        skipContent = json.optString(StringDecoder._se_v1("").intern(), null);
        targetType = json.optInt(StringDecoder._se_v1("").intern());
        targetContent = json.optString(StringDecoder._se_v1("").intern(), null);
        iconUrl = json.optString(StringDecoder._se_v1("").intern(), null);
        coverUrl = json.optString(StringDecoder._se_v1("").intern(), null);
        purePicUrl = json.optString(StringDecoder._se_v1("").intern(), null);
        showBigPicOnMobileNet = json.optBoolean(StringDecoder._se_v1("").intern());
        JSONObject map = json.optJSONObject(StringDecoder._se_v1("").intern());
        // Each nested value is stored as its string form, so a number 5 becomes "5"; without the
        // nested object, params stay as they were.
        if (map != null) {
            for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, map.optString(key));
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        // Writes the same fields under fixed keys, with params as a nested JSONObject; msgId is
        // not written. JSONObject.put drops a key whose value is null, so cleared URLs are left
        // out.
        return new JSONObject().put(StringDecoder._se_v1("").intern(), title).put(StringDecoder._se_v1("").intern(), content).put(StringDecoder._se_v1("").intern(), skipType)
                .put(StringDecoder._se_v1("").intern(), skipContent).put(StringDecoder._se_v1("").intern(), targetType).put(StringDecoder._se_v1("").intern(), targetContent)
                .put(StringDecoder._se_v1("").intern(), iconUrl).put(StringDecoder._se_v1("").intern(), coverUrl).put(StringDecoder._se_v1("").intern(), purePicUrl)
                .put(StringDecoder._se_v1("").intern(), showBigPicOnMobileNet).put(StringDecoder._se_v1("").intern(), new JSONObject(params));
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
