/*
 * A Parcelable value object holding a task id in key, an integer type and a PushMessage detail. It
 * is built either from a JSON string and push fields or from a Parcel. writeToParcel writes
 * detail, key and type in exactly the order the Parcel constructor reads them, so the two methods
 * must change together.
 */
package com.meizu.cloud.pushsdk.handler.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskInfo implements Parcelable {

    private PushMessage detail;
    private String key;
    private int type;

    public static final Parcelable.Creator<TaskInfo> CREATOR = new Parcelable.Creator<TaskInfo>() {
        @Override
        public TaskInfo createFromParcel(Parcel parcel) {
            return new TaskInfo(parcel);
        }

        @Override
        public TaskInfo[] newArray(int size) {
            return new TaskInfo[size];
        }
    };

    protected TaskInfo(Parcel in) {
        // The read order of detail, key and type must match writeToParcel.
        this.detail = (PushMessage) in.readParcelable(PushMessage.class.getClassLoader());
        this.key = in.readString();
        this.type = in.readInt();
    }

    /**
     * The parameter named key is JSON text that supplies only the type, while the key field
     * receives taskId.
     */
    public TaskInfo(String key, String taskId, String pushTimestamp, String deviceId, String cmd) {
        String typeKey = StringDecoder._se_v1("").intern();
        this.key = taskId;
        // the type is read from the JSON given as first argument, if present
        try {
            JSONObject jsonObject = new JSONObject(key);
            // type keeps its default of 0 when the field is missing or null, or when the JSON is
            // invalid. Invalid JSON is logged, and detail is still built afterwards.
            if (!jsonObject.isNull(typeKey))
                this.type = jsonObject.getInt(typeKey);
        } catch (JSONException e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        detail = new PushMessage(pushTimestamp, deviceId, cmd);
    }

    public PushMessage getDetail() {
        return this.detail;
    }

    public int getType() { return this.type; }

    public String getKey() { return this.key; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + detail + StringDecoder._se_v1("").intern() + key + StringDecoder._se_v1("").intern() + type + "";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(detail, i);
        parcel.writeString(key);
        parcel.writeInt(type);
    }
}
