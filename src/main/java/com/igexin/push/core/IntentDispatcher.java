/*
 * Forwards a notification-click intent to the app's receiving service, using the same lookup as
 * CoreMessenger.
 */
package com.igexin.push.core;

import android.content.Intent;

// Hands a notification-click intent on to the app's receiving service.
public class IntentDispatcher {
    private static final IntentDispatcher instance = new IntentDispatcher();

    public static IntentDispatcher getInstance() {
        return instance;
    }

    public void dispatch(Intent intent) {
        Class<?> receiver = CoreMessenger.receiver();
        // The call does nothing when there is no intent or no receiving service, for example
        // before the context is set.
        if (intent == null || receiver == null) {
            return;
        }
        // The intent is copied so that retargeting it with setClass leaves the caller's intent
        // unchanged.
        Intent target = new Intent(intent);
        target.setClass(CoreConfig.context, receiver);
        CoreConfig.context.startService(target);
    }
}
