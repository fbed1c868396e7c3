package com.meizu.cloud.pushsdk.handler;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** MessageV3 to and from JSON, one key a field. */
public class MessageParser {
    private static final String TAG = "MessageParser";
    private static final String[] KEYS = {"taskId", "deviceId", "seqId", "pushTimestamp", "uploadDataPackageName",
            "throughMessage", "packageName", "title", "content", "uriPackageName", "activity", "webUrl",
            "notificationMessage", "signature", "notifyKey"};

    private static String[] values(MessageV3 m) {
        return new String[]{m.taskId, m.deviceId, m.seqId, m.pushTimestamp, m.uploadDataPackageName,
                m.throughMessage, m.packageName, m.title, m.content, m.uriPackageName, m.activity, m.webUrl,
                m.notificationMessage, m.signature, m.notifyKey};
    }

    public static MessageV3 parse(String json) {
        MessageV3 m = new MessageV3();
        try {
            JSONObject o = new JSONObject(json);
            String[] v = new String[KEYS.length];
            for (int i = 0; i < KEYS.length; i++) {
                v[i] = o.isNull(KEYS[i]) ? null : o.getString(KEYS[i]);
            }
            m.taskId = v[0]; m.deviceId = v[1]; m.seqId = v[2]; m.pushTimestamp = v[3];
            m.uploadDataPackageName = v[4]; m.throughMessage = v[5]; m.packageName = v[6]; m.title = v[7];
            m.content = v[8]; m.uriPackageName = v[9]; m.activity = v[10]; m.webUrl = v[11];
            m.notificationMessage = v[12]; m.signature = v[13]; m.notifyKey = v[14];
            m.clickType = o.optInt("clickType");
            m.notifyId = o.optInt("notifyId");
            m.delayedReportMillis = o.optLong("delayedReportMillis");
            JSONObject params = o.optJSONObject("params");
            if (params != null) {
                for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                    String k = it.next();
                    m.paramsMap.put(k, params.getString(k));
                }
            }
            JSONObject ad = o.optJSONObject("advertisement");
            if (ad != null) {
                m.advertisementOption = new MessageV3.AdvertisementOption();
                m.advertisementOption.adPackage = ad.optString("adPackage", null);
                m.advertisementOption.adInstallPackage = ad.optString("adInstallPackage", null);
            }
            JSONObject alerts = o.optJSONObject("alerts");
            if (alerts != null) {
                m.advanceSetting.getNotifyType().setSound(alerts.optBoolean("sound", true));
                m.advanceSetting.getNotifyType().setLights(alerts.optBoolean("lights", true));
                m.advanceSetting.getNotifyType().setVibrate(alerts.optBoolean("vibrate", true));
                m.advanceSettingEx.setSoundTitle(alerts.optString("soundTitle", null));
            }
        } catch (JSONException e) {
            DebugLogger.e(TAG, "parse " + e.getMessage());
        }
        return m;
    }

    public static String serialize(MessageV3 m) {
        JSONObject o = new JSONObject();
        try {
            String[] v = values(m);
            for (int i = 0; i < KEYS.length; i++) {
                o.putOpt(KEYS[i], v[i]);
            }
            o.put("clickType", m.clickType);
            o.put("notifyId", m.notifyId);
            o.put("delayedReportMillis", m.delayedReportMillis);
            o.put("params", new JSONObject(m.paramsMap));
            if (m.advertisementOption != null) {
                o.put("advertisement", new JSONObject().putOpt("adPackage", m.advertisementOption.adPackage)
                        .putOpt("adInstallPackage", m.advertisementOption.adInstallPackage));
            }
            o.put("alerts", new JSONObject().put("sound", m.advanceSetting.getNotifyType().isSound())
                    .put("lights", m.advanceSetting.getNotifyType().isLights())
                    .put("vibrate", m.advanceSetting.getNotifyType().isVibrate())
                    .putOpt("soundTitle", m.advanceSettingEx.getSoundTitle()));
        } catch (JSONException e) {
            DebugLogger.e(TAG, "serialize " + e.getMessage());
        }
        return o.toString();
    }
}
