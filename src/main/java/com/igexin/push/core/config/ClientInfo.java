/*
 * Snapshots client and device details into a ClientInfo when it is constructed, then turns them
 * into a JSON string in buildJson. The constructor copies values from CoreConfig's static fields,
 * Build and the clock, so later changes to CoreConfig do not reach an existing instance. buildJson
 * writes those fields, with null replaced by an empty string, plus device, package and
 * notification data read at call time, into an inner JSONObject and nests it inside an outer
 * object that also carries the construction timestamp.
 */
package com.igexin.push.core.config;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.PreferenceUtils;
import com.igexin.push.core.ChannelManager;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.AppContext;
import com.igexin.push.util.DeviceInfoUtils;
import com.igexin.push.util.PushChecks;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo {
    public String appId;
    public String appKey = StringDecoder._se_v1("").intern();
    public String pushMode;
    public String sdkName;
    public String sdkVersion;
    public String appVersion;

    public String deviceId;
    public long timestamp;

    public String carrier;
    public String osVersion;

    public String model;

    public String channelId;
    public String region;
    public String serviceName;
    public String moduleName;
    public String deviceBrand = Build.BRAND;
    /**
     * Read from CoreConfig.pushToken when the instance is created, not when it is serialized.
     */
    public String token = CoreConfig.pushToken;

    public ClientInfo() {
        if (CoreConfig.appKeySuffix != null) {
            // The suffix, joined by a decoded separator, is appended only when
            // CoreConfig.appKeySuffix is non-null; otherwise appKey keeps its decoded default.
            appKey += StringDecoder._se_v1("").intern() + CoreConfig.appKeySuffix;
        }

        deviceId = StringDecoder._se_v1("").intern();

        appVersion = CoreConfig.appVersion;

        sdkName = CoreConfig.sdkName;

        moduleName = CoreConfig.moduleName;

        sdkVersion = CoreConfig.sdkVersion;
        carrier = StringDecoder._se_v1("").intern();

        // Built from a decoded prefix followed by the platform release string from
        // Build.VERSION.RELEASE.
        osVersion = StringDecoder._se_v1("").intern() + Build.VERSION.RELEASE;

        model = StringDecoder._se_v1("").intern();

        region = CoreConfig.region;

        // Taken once here; buildJson writes this value, as a decimal string, into the outer object
        // instead of the time of serialization.
        timestamp = System.currentTimeMillis();
        channelId = CoreConfig.channelId;
        serviceName = CoreConfig.serviceName;
        pushMode = CoreConfig.pushMode;
    }



    private static String buildJson(ClientInfo info) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(StringDecoder._se_v1("").intern(), info.sdkVersion == null ? "" : info.sdkVersion);
        object.put(StringDecoder._se_v1("").intern(), info.appVersion == null ? "" : info.appVersion);
        object.put(StringDecoder._se_v1("").intern(), info.sdkName == null ? "" : info.sdkName);
        object.put(StringDecoder._se_v1("").intern(), info.moduleName == null ? "" : info.moduleName);
        object.put(StringDecoder._se_v1("").intern(), info.deviceId == null ? "" : info.deviceId);
        object.put(StringDecoder._se_v1("").intern(), info.appKey == null ? "" : info.appKey);
        object.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        object.put(StringDecoder._se_v1("").intern(), info.model == null ? "" : info.model);
        object.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + (info.region == null ? "" : info.region));
        object.put(StringDecoder._se_v1("").intern(), info.channelId == null ? "" : info.channelId);
        object.put(StringDecoder._se_v1("").intern(), info.serviceName == null ? "" : info.serviceName);
        object.put(StringDecoder._se_v1("").intern(), info.osVersion == null ? "" : info.osVersion);
        object.put(StringDecoder._se_v1("").intern(), info.appId == null ? "" : info.appId);
        // Unlike most values here, imei is put without a null check; org.json's put with a null
        // value removes the key instead of storing it.
        String imei = DeviceInfoUtils.getImei();
        object.put(StringDecoder._se_v1("").intern(), imei);

        object.put(StringDecoder._se_v1("").intern(), DeviceInfoUtils.getDeviceInfo());

        // TextUtils.isEmpty maps both a null and an empty pushMode to an empty string.
        object.put(StringDecoder._se_v1("").intern(),
                TextUtils.isEmpty(info.pushMode) ? "" : info.pushMode);
        object.put(StringDecoder._se_v1("").intern(),
                CoreConfig.extraInfo == null ? "" : CoreConfig.extraInfo);

        // the component name is only sent when it differs from the default one
        String name=AppContext.ComponentRegistry.getInstance().getServiceClass(CoreConfig.context).getName();
        if (!ChannelManager.DEFAULT_CHANNEL.equals(name)){
            object.put(StringDecoder._se_v1("").intern(), name);
        }
        object.put(StringDecoder._se_v1("").intern(), AppContext.getPackageName(CoreConfig.context));

        // The notification state is sent as the number 1 when enabled and 0 otherwise.
        object.put(StringDecoder._se_v1("").intern(), PushChecks.isNotificationEnabled(CoreConfig.context) ? 1 : 0);

        // replaceAll treats its first argument as a regular expression, so the decoded pattern
        // applied to the encoded config key follows regex rules.
        object.put(StringDecoder._se_v1("").intern(),
                PreferenceUtils.encode(CoreConfig.configKey, StringDecoder._se_v1("").intern()).replaceAll(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()));

        JSONObject baseInfo = new JSONObject();
        baseInfo.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        baseInfo.put(StringDecoder._se_v1("").intern(), String.valueOf(info.timestamp));
        baseInfo.put("", object);
        return baseInfo.toString();
    }
}
