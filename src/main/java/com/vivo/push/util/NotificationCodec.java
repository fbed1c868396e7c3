/*
 * Converts notification items to and from their JSON text and makes the app-facing copy. JSON
 * errors give null instead of an exception.
 */
package com.vivo.push.util;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON form of notifications, and their app-facing copy. */
public final class NotificationCodec {

    private NotificationCodec() {}

    public static UPSNotificationMessage toMessage(InsideNotificationItem item) {
        // The copy has only the base-class fields, so whatever InsideNotificationItem adds stays
        // out of the app's view.
        return new UPSNotificationMessage(item);
    }

    public static String toJson(InsideNotificationItem item) {
        if (item == null) {
            return null;
        }
        try {
            return item.toJson().toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static InsideNotificationItem fromJson(String json) {
        try {
            return new InsideNotificationItem(new JSONObject(json));
        } catch (JSONException e) {
            // Malformed text is logged and returns null, so callers must check the result.
            PushLog.logException(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return null;
        }
    }
}
