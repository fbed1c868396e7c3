package com.meizu.cloud.pushsdk.platform.message;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the statuses from the push platform's JSON: code, message and the status's own value. */
public class StatusParser {

    private static JSONObject fill(BasicPushStatus status, String json) {
        try {
            JSONObject o = new JSONObject(json);
            status.setCode(o.optString("code", null));
            status.setMessage(o.optString("message", null));
            JSONObject value = o.optJSONObject("value");
            return value != null ? value : new JSONObject();
        } catch (JSONException e) {
            DebugLogger.e("StatusParser", "not JSON: " + e.getMessage());
            return new JSONObject();
        }
    }

    static void fill(RegisterStatus status, String json) {
        JSONObject value = fill((BasicPushStatus) status, json);
        status.setPushId(value.optString("pushId", null));
        status.setExpireTime(value.optInt("expireTime"));
    }

    public static PushSwitchStatus parsePushSwitchStatus(String json) {
        PushSwitchStatus status = new PushSwitchStatus();
        JSONObject value = fill(status, json);
        status.switchNotificationMessage = value.optBoolean("switchNotificationMessage");
        status.switchThroughMessage = value.optBoolean("switchThroughMessage");
        return status;
    }

    public static RegisterStatus parseRegisterStatus(String json) {
        return new RegisterStatus(json);
    }

    public static UnRegisterStatus parseUnRegisterStatus(String json) {
        UnRegisterStatus status = new UnRegisterStatus();
        status.unRegisterSuccess = fill(status, json).optBoolean("result");
        return status;
    }

    public static SubTagsStatus parseSubTagsStatus(String json) {
        SubTagsStatus status = new SubTagsStatus();
        fill(status, json);
        return status;
    }

    public static SubAliasStatus parseSubAliasStatus(String json) {
        SubAliasStatus status = new SubAliasStatus();
        status.alias = fill(status, json).optString("alias", null);
        return status;
    }
}
