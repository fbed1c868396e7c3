/*
 * Builds a fixed list of handlers and offers each incoming push intent to them in list order until
 * one reports it handled. The callback the handlers report to is a static field that the app can
 * replace at any time. Each dispatcher reads that field once, when it is constructed, so a
 * replacement reaches only dispatchers built afterwards. PushMessageReceiver creates a new
 * dispatcher for each broadcast, so each intent gets the callback that is current when it arrives.
 */
package com.meizu.cloud.pushsdk.handler;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.a.clear.ActivityHandler;
import com.meizu.cloud.pushsdk.handler.a.clear.AdvertisementMessageHandler;
import com.meizu.cloud.pushsdk.handler.a.clear.CancelNotificationHandler;
import com.meizu.cloud.pushsdk.handler.a.clear.ClickHandler;
import com.meizu.cloud.pushsdk.handler.a.clear.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.a.clear.NotificationStatusHandler;
import com.meizu.cloud.pushsdk.handler.a.status.PushSwitchStatusHandler;
import com.meizu.cloud.pushsdk.handler.a.status.RegisterStatusHandler;
import com.meizu.cloud.pushsdk.handler.a.status.SubAliasStatusHandler;
import com.meizu.cloud.pushsdk.handler.a.status.SubTagsStatusHandler;
import com.meizu.cloud.pushsdk.handler.a.status.UnRegisterStatusHandler;
import com.meizu.cloud.pushsdk.handler.intent.BooleanMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.ReportClickHandler;
import com.meizu.cloud.pushsdk.handler.intent.StringMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.ThroughMessageHandler;

import java.util.ArrayList;
import java.util.List;

/** Owns the message handlers, in the order of their type codes, and hands each push intent to them. */
public class MessageDispatcher {
    /** The app's push plug-in hands in its callback; until then the stand-in logs what it is told. */
    private static volatile MessageCallback messageCallback = new AppMessageCallback();

    /**
     * Order matters: dispatch stops at the first handler that accepts, so an earlier handler wins
     * over any later one that would also accept the same intent.
     */
    private final List<MessageHandler> handlers = new ArrayList<>();

    public MessageDispatcher(Context context) {
        // Read once into a local so that every handler of this dispatcher gets the same callback,
        // even if setMessageCallback runs meanwhile.
        MessageCallback cb = messageCallback;
        handlers.add(new ReportClickHandler(context, cb));
        handlers.add(new ThroughMessageHandler(context, cb));
        handlers.add(new StringMessageHandler(context, cb));
        handlers.add(new BooleanMessageHandler(context, cb));
        handlers.add(new ClickHandler(context, cb));
        handlers.add(new NotificationMessageHandler(context, cb));
        handlers.add(new PushSwitchStatusHandler(context, cb));
        handlers.add(new RegisterStatusHandler(context, cb));
        handlers.add(new UnRegisterStatusHandler(context, cb));
        handlers.add(new SubTagsStatusHandler(context, cb));
        handlers.add(new SubAliasStatusHandler(context, cb));
        // This StringMessageHandler comes from the status package and is separate from the one
        // imported from the intent package.
        handlers.add(new com.meizu.cloud.pushsdk.handler.a.status.StringMessageHandler(context, cb));
        handlers.add(new NotificationStatusHandler(context, cb));
        handlers.add(new ActivityHandler(context, cb));
        handlers.add(new CancelNotificationHandler(context, cb));
        handlers.add(new AdvertisementMessageHandler(context, cb));
    }

    /**
     * Because the field is volatile, dispatchers constructed on other threads after this call see
     * the new callback.
     */
    public static void setMessageCallback(MessageCallback callback) {
        messageCallback = callback;
    }

    public static MessageCallback getMessageCallback() {
        return messageCallback;
    }

    /** The first handler that takes the intent handles it; false when none does. */
    public boolean dispatch(Intent intent) {
        for (MessageHandler handler : handlers) {
            if (handler.handleIntent(intent)) {
                // Logs the type code of the handler that took the intent.
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + handler.getType());
                return true;
            }
        }
        // Reached when no handler accepted the intent.
        return false;
    }
}
