/*
 * Converts MessageV3 to JSON and back. The fifteen string fields go through two parallel arrays,
 * KEYS and values(), matched by index, while the numeric fields, the params map, the advertisement
 * option and the alert settings each use their own key. Both directions catch a JSONException, log
 * it and return what was built so far rather than throwing. MessageV3 relies on this class for
 * toString and for parceling.
 */
package com.meizu.cloud.pushsdk.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** MessageV3 to and from JSON, one key a field. */
public class MessageParser {
    private static final String TAG = StringDecoder._se_v1("").intern();
    /**
     * Index i here must name the field at index i in values() and in the assignments in parse, so
     * adding or reordering a field means changing all three together.
     */
    private static final String[] KEYS = {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};

    /**
     * Builds a fresh array on each call; fields that are null stay null, and serialize leaves them
     * out.
     */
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
                // A missing key and an explicit JSON null both give a Java null rather than the
                // text null.
                v[i] = o.isNull(KEYS[i]) ? null : o.getString(KEYS[i]);
            }
            m.taskId = v[0]; m.deviceId = v[1]; m.seqId = v[2]; m.pushTimestamp = v[3];
            m.uploadDataPackageName = v[4]; m.throughMessage = v[5]; m.packageName = v[6]; m.title = v[7];
            m.content = v[8]; m.uriPackageName = v[9]; m.activity = v[10]; m.webUrl = v[11];
            m.notificationMessage = v[12]; m.signature = v[13]; m.notifyKey = v[14];
            // Numeric keys that are missing default to 0 through optInt and optLong.
            m.clickType = o.optInt(StringDecoder._se_v1("").intern());
            m.notifyId = o.optInt(StringDecoder._se_v1("").intern());
            m.delayedReportMillis = o.optLong(StringDecoder._se_v1("").intern());
            JSONObject params = o.optJSONObject(StringDecoder._se_v1("").intern());
            if (params != null) {
                for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                    String k = it.next();
                    // Copies every entry of the params object into paramsMap, which starts empty
                    // for a new message.
                    m.paramsMap.put(k, params.getString(k));
                }
            }
            JSONObject ad = o.optJSONObject(StringDecoder._se_v1("").intern());
            if (ad != null) {
                // The option object is created only when the advertisement key is present, and
                // each of its two fields defaults to null.
                m.advertisementOption = new MessageV3.AdvertisementOption();
                m.advertisementOption.adPackage = ad.optString(StringDecoder._se_v1("").intern(), null);
                m.advertisementOption.adInstallPackage = ad.optString(StringDecoder._se_v1("").intern(), null);
            }
            JSONObject alerts = o.optJSONObject(StringDecoder._se_v1("").intern());
            if (alerts != null) {
                // Each alert flag defaults to true when its key is absent, but the alert settings
                // are touched only when the alerts object itself exists.
                m.advanceSetting.getNotifyType().setSound(alerts.optBoolean(StringDecoder._se_v1("").intern(), true));
                m.advanceSetting.getNotifyType().setLights(alerts.optBoolean(StringDecoder._se_v1("").intern(), true));
                m.advanceSetting.getNotifyType().setVibrate(alerts.optBoolean(StringDecoder._se_v1("").intern(), true));
                m.advanceSettingEx.setSoundTitle(alerts.optString(StringDecoder._se_v1("").intern(), null));
            }
        } catch (JSONException e) {
            // A failure stops parsing at the failing step: fields set before it keep their values
            // and the rest keep their defaults, and a string that is not JSON at all leaves every
            // field at its default.
            DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return m;
    }

    public static String serialize(MessageV3 m) {
        JSONObject o = new JSONObject();
        try {
            String[] v = values(m);
            for (int i = 0; i < KEYS.length; i++) {
                // putOpt skips a null value, so a message with no title writes no title key, and
                // parse reads it back as null.
                o.putOpt(KEYS[i], v[i]);
            }
            o.put(StringDecoder._se_v1("").intern(), m.clickType);
            o.put(StringDecoder._se_v1("").intern(), m.notifyId);
            o.put(StringDecoder._se_v1("").intern(), m.delayedReportMillis);
            // The params object is always written, as an empty object when there are no params.
            o.put(StringDecoder._se_v1("").intern(), new JSONObject(m.paramsMap));
            // Written only when the option is set, which matches parse building the option only
            // when the key is present.
            if (m.advertisementOption != null) {
                o.put(StringDecoder._se_v1("").intern(), new JSONObject().putOpt(StringDecoder._se_v1("").intern(), m.advertisementOption.adPackage)
                        .putOpt(StringDecoder._se_v1("").intern(), m.advertisementOption.adInstallPackage));
            }
            // The alerts object is always written, so all three flags survive a round trip; the
            // sound title is left out when it is null.
            o.put(StringDecoder._se_v1("").intern(), new JSONObject().put(StringDecoder._se_v1("").intern(), m.advanceSetting.getNotifyType().isSound())
                    .put(StringDecoder._se_v1("").intern(), m.advanceSetting.getNotifyType().isLights())
                    .put(StringDecoder._se_v1("").intern(), m.advanceSetting.getNotifyType().isVibrate())
                    .putOpt(StringDecoder._se_v1("").intern(), m.advanceSettingEx.getSoundTitle()));
        } catch (JSONException e) {
            DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        }
        // The partly filled object is still returned after a JSONException.
        return o.toString();
    }
}
