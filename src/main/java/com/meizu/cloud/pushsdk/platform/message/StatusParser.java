/*
 * Every parser runs the shared fill first. fill sets code and message on the status and returns
 * the nested value object, and the parser then reads the status's own fields from that object.
 * Subclass fields are set here directly through package access.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the statuses from the push platform's JSON: code, message and the status's own value. */
public class StatusParser {

    /**
     * Never returns null: a missing value member or JSON that cannot be parsed gives an empty
     * object, so callers can read from it without checks. On a parse error, code and message stay
     * unset and the error is logged.
     */
    private static JSONObject fill(BasicPushStatus status, String json) {
        try {
            JSONObject o = new JSONObject(json);
            status.setCode(o.optString(StringDecoder._se_v1("").intern(), null));
            status.setMessage(o.optString(StringDecoder._se_v1("").intern(), null));
            JSONObject value = o.optJSONObject(StringDecoder._se_v1("").intern());
            return value != null ? value : new JSONObject();
        } catch (JSONException e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            return new JSONObject();
        }
    }

    static void fill(RegisterStatus status, String json) {
        // The cast selects the private base overload. Without it, this call would resolve to this
        // same method and recurse forever.
        JSONObject value = fill((BasicPushStatus) status, json);
        status.setPushId(value.optString(StringDecoder._se_v1("").intern(), null));
        // optInt gives 0 when the member is absent or not numeric.
        status.setExpireTime(value.optInt(StringDecoder._se_v1("").intern()));
    }

    public static PushSwitchStatus parsePushSwitchStatus(String json) {
        PushSwitchStatus status = new PushSwitchStatus();
        JSONObject value = fill(status, json);
        status.switchNotificationMessage = value.optBoolean(StringDecoder._se_v1("").intern());
        status.switchThroughMessage = value.optBoolean(StringDecoder._se_v1("").intern());
        return status;
    }

    public static RegisterStatus parseRegisterStatus(String json) {
        // RegisterStatus's JSON constructor calls back into fill, so both ways of building a
        // RegisterStatus parse the same way.
        return new RegisterStatus(json);
    }

    public static UnRegisterStatus parseUnRegisterStatus(String json) {
        UnRegisterStatus status = new UnRegisterStatus();
        status.unRegisterSuccess = fill(status, json).optBoolean(StringDecoder._se_v1("").intern());
        return status;
    }

    public static SubTagsStatus parseSubTagsStatus(String json) {
        SubTagsStatus status = new SubTagsStatus();
        fill(status, json);
        return status;
    }

    public static SubAliasStatus parseSubAliasStatus(String json) {
        SubAliasStatus status = new SubAliasStatus();
        status.alias = fill(status, json).optString(StringDecoder._se_v1("").intern(), null);
        return status;
    }
}
