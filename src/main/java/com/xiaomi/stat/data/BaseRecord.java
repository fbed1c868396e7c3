/*
 * Holds the fields common to every statistics record and turns them into JSON. The constructor
 * captures the OS version and device id at creation, the caller fills the public fields, and
 * toJson puts all seven under keys from StringDecoder. Subclasses extend toJson, and toJsonString
 * picks up their version through dynamic dispatch.
 */
package com.xiaomi.stat.data;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRecord {
    public String pushId;
    public int    sdkVersion;
    public int    appVersion;
    public String appId;
    public String packageName;
    private String osVersion;
    private String deviceId;

    public BaseRecord() {
        // The OS version is the release name and the incremental build joined by a decoded
        // separator, fixed when the record is built.
        this.osVersion =
                Build.VERSION.RELEASE
                        + StringDecoder._se_v1("").intern()
                        + Build.VERSION.INCREMENTAL;
        this.deviceId = DeviceInfo.getDeviceId();
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), sdkVersion);
            jsonObject.put(StringDecoder._se_v1("").intern(), appVersion);
            jsonObject.put(StringDecoder._se_v1("").intern(), appId);
            jsonObject.put(StringDecoder._se_v1("").intern(), osVersion);
            jsonObject.put(StringDecoder._se_v1("").intern(), deviceId);
            jsonObject.put(StringDecoder._se_v1("").intern(), packageName);
            jsonObject.put(StringDecoder._se_v1("").intern(), pushId);
            return jsonObject;
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.Logger.log(e);
            // A failed put yields null rather than a partial object; toJsonString turns that null
            // into an empty string.
            return null;
        }
    }

    public String toJsonString() {
        JSONObject jsonObject = toJson();
        return jsonObject == null ? "" : jsonObject.toString();
    }
}
