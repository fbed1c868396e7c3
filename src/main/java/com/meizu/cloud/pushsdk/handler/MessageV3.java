/*
 * Holds a push message's fields, built from an MPushMessage, from notification status fields, or
 * from the JSON that MessageParser writes. Parceling writes that JSON as one string and reads it
 * back through MessageParser.parse, so only what MessageParser writes survives a parcel; toString
 * returns the same JSON. The fields are package-private so MessageParser can set them directly.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.HashMap;
import java.util.Map;

/** A push message as the handlers see it. */
public class MessageV3 implements Parcelable {
    String taskId, deviceId, seqId, pushTimestamp, uploadDataPackageName, throughMessage, packageName,
            title, content, uriPackageName, activity, webUrl, notificationMessage, signature, notifyKey;
    int clickType, notifyId;
    long delayedReportMillis;
    /**
     * Starts empty and non-null, so callers and the JSON writer use it without a null check.
     */
    Map<String, String> paramsMap = new HashMap<>();
    /**
     * Null unless the message carries advertisement data.
     */
    AdvertisementOption advertisementOption;
    /**
     * Both settings objects are created eagerly so MessageParser can set the alert flags on them
     * directly.
     */
    AdvanceSetting advanceSetting = new AdvanceSetting();
    AdvanceSettingEx advanceSettingEx = new AdvanceSettingEx();

    public MessageV3() {
    }

    /** From the serialized form the push service sends. */
    public static MessageV3 parse(String uploadPackage, String deviceId, String taskId, MPushMessage message) {
        MessageV3 m = new MessageV3();
        m.uploadDataPackageName = uploadPackage;
        m.deviceId = deviceId;
        m.taskId = taskId;
        // Falls back to the upload package when the message names no package, whether that name is
        // null or empty; for example, no package name with upload package p gives p.
        m.packageName = TextUtils.isEmpty(message.getPackageName()) ? uploadPackage : message.getPackageName();
        m.title = message.getTitle();
        m.content = message.getContent();
        m.clickType = message.getClickType();
        m.activity = message.getActivity();
        m.webUrl = message.getWebUrl();
        // The params are copied into this object's own map, so later changes to the source map do
        // not reach it.
        if (message.getParams() != null) {
            m.paramsMap.putAll(message.getParams());
        }
        return m;
    }

    /** From the fields of a notification status record. */
    public static MessageV3 parse(String packageName, String notificationMessage, String messageId, String seqId,
                                  String uploadPackage, String taskId, String appIcon, boolean showBigPicture,
                                  long pushTimestamp) {
        // Keeps only the package name, notification message, task id, sequence id, upload package
        // and push timestamp; every other field stays at its default.
        MessageV3 m = new MessageV3();
        m.packageName = packageName;
        m.notificationMessage = notificationMessage;
        m.taskId = taskId;
        m.seqId = seqId;
        m.uploadDataPackageName = uploadPackage;
        // Stores the numeric timestamp as decimal text, so 1500 becomes "1500".
        m.pushTimestamp = String.valueOf(pushTimestamp);
        return m;
    }

    public String getTaskId() { return taskId; }
    public void setTaskId(String v) { taskId = v; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String v) { deviceId = v; }
    public String getSeqId() { return seqId; }
    public void setSeqId(String v) { seqId = v; }
    public String getPushTimestamp() { return pushTimestamp; }
    public void setPushTimestamp(String v) { pushTimestamp = v; }
    public String getUploadDataPackageName() { return uploadDataPackageName; }
    public void setUploadDataPackageName(String v) { uploadDataPackageName = v; }
    public String getThroughMessage() { return throughMessage; }
    public void setThroughMessage(String v) { throughMessage = v; }
    public String getPackageName() { return packageName; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getUriPackageName() { return uriPackageName; }
    public String getActivity() { return activity; }
    public String getWebUrl() { return webUrl; }
    public String getNotificationMessage() { return notificationMessage; }
    public String getSignature() { return signature; }
    public String getNotifyKey() { return notifyKey; }
    public int getNotifyId() { return notifyId; }
    public int getClickType() { return clickType; }
    public long getDelayedReportMillis() { return delayedReportMillis; }
    public Map<String, String> getParamsMap() { return paramsMap; }
    public AdvertisementOption getAdvertisementOption() { return advertisementOption; }
    public AdvanceSetting getAdvanceSetting() { return advanceSetting; }
    public AdvanceSettingEx getAdvanceSettingEx() { return advanceSettingEx; }

    @Override
    public String toString() {
        // Returns the same JSON text that writeToParcel writes.
        return MessageParser.serialize(this);
    }

    /** The advertised package of an advertisement message. */
    public static class AdvertisementOption {
        String adPackage, adInstallPackage;

        public String getAdPackage() { return adPackage; }
        public String getAdInstallPackage() { return adInstallPackage; }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole message travels as a single JSON string.
        dest.writeString(MessageParser.serialize(this));
    }

    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            // A malformed string gives a message with default fields, because parse logs the
            // exception instead of throwing.
            return MessageParser.parse(in.readString());
        }

        @Override
        public MessageV3[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new MessageV3[size];
        }
    };
}
