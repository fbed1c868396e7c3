/*
 * Pairs a raw JSON string with a DisplayStats and an AppInfo parsed from two of its sub-objects,
 * and can be parcelled. The three-argument constructor keeps the raw string and also stamps the
 * version and url onto the AppInfo. fromJson parses a string without keeping it or setting version
 * or url. When parsing fails, both paths replace the two parsed parts with new empty instances.
 */
package com.meizu.cloud.pushsdk.handler.message.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage implements Parcelable {

    public static final Parcelable.Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
    private String json;
    private DisplayStats controlInfo;
    private AppInfo extras;

    public PushMessage() {

    }

    /**
     * Reads json, controlInfo, extras in the same order writeToParcel writes them. The nested
     * class loaders let each part's CREATOR be found.
     */
    protected PushMessage(Parcel in) {
        json = in.readString();
        controlInfo = in.readParcelable(DisplayStats.class.getClassLoader());
        extras = in.readParcelable(AppInfo.class.getClassLoader());
    }

    /**
     * version and url reach the AppInfo only when both sub-objects parse; with an empty json or a
     * parse error they are dropped. An empty or null json skips parsing entirely.
     */
    public PushMessage(String json, String version, String url) {
        this.json = json;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(this.json);
                // getJSONObject throws JSONException when the key is missing or its value is not
                // an object, which jumps to the catch.
                controlInfo = DisplayStats.fromJson(jsonObject.getJSONObject(StringDecoder._se_v1("").intern()));
                extras = AppInfo.fromJson(jsonObject.getJSONObject(StringDecoder._se_v1("").intern()));
                extras.setVersion(version);
                extras.setUrl(url);
            } catch (JSONException e) {
                // This replaces controlInfo even if it was already parsed, so a failure on the
                // second key discards the first result as well.
                controlInfo = new DisplayStats();
                extras = new AppInfo();
                String errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
                DebugLogger.e(StringDecoder._se_v1("").intern(), errorMessage);
            }
        } else {
            controlInfo = new DisplayStats();
            extras = new AppInfo();
        }
    }

    /**
     * The json field stays null on this path, so toString and the parcel carry null for it.
     */
    public static PushMessage fromJson(String jsonObject) {
        PushMessage pushMessage = new PushMessage();
        try {
            // Because the catch takes any Exception, a null or malformed string also lands there
            // instead of propagating.
            JSONObject parent = new JSONObject(jsonObject);
            pushMessage.setControlInfo(DisplayStats.fromJson(parent.getJSONObject(StringDecoder._se_v1("").intern())));
            pushMessage.setExtras(AppInfo.fromJson(parent.getJSONObject(StringDecoder._se_v1("").intern())));
        } catch (Exception e) {
            String errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), errorMessage);
            // Both parts are reset together, so a DisplayStats set just before AppInfo parsing
            // failed is thrown away.
            pushMessage.setExtras(new AppInfo());
            pushMessage.setControlInfo(new DisplayStats());
        }
        return pushMessage;
    }

    public DisplayStats getControlInfo() {
        return controlInfo;
    }

    public void setControlInfo(DisplayStats controlInfo) {
        this.controlInfo = controlInfo;
    }

    public void setExtras(AppInfo extras) {
        this.extras = extras;
    }
    
    public AppInfo getExtras() {
        return this.extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + json
                + StringDecoder._se_v1("").intern() + controlInfo
                + StringDecoder._se_v1("").intern() + extras + StringDecoder._se_v1("").intern();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order json, controlInfo, extras is the contract the parcel constructor reads back.
        dest.writeString(json);
        dest.writeParcelable(this.controlInfo, flags);
        dest.writeParcelable(this.extras, flags);
    }
}
