package com.vivo.push.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushManager;
import com.vivo.push.message.MapMessage;

import java.util.HashMap;

/** Reports events to the push service. */
public final class NotifyStatsUtil {

    private NotifyStatsUtil() {}

    public static void reportEvent(long code, HashMap<String, String> extras) {
        MapMessage message = new MapMessage(code);
        message.setExtras(extras);
        PushManager.getInstance().sendCommand(message);
    }

    /** Reports an event of a message, with the message id and the client info under the keys the handlers use inline. */
    public static void reportMessageEvent(Context context, long msgId, long code) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put(StringDecoder._se_v1("").intern(), String.valueOf(msgId));
        String info = ClientInfoUtils.getClientInfo(context, context.getPackageName());
        if (!TextUtils.isEmpty(info)) {
            extras.put(StringDecoder._se_v1("").intern(), info);
        }
        reportEvent(code, extras);
    }
}
