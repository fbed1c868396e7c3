package com.igexin.push.core;

import android.content.Intent;

// Hands a notification-click intent on to the app: its own service (the class the app registered) gets it.
public class IntentDispatcher {
    private static final IntentDispatcher instance = new IntentDispatcher();

    public static IntentDispatcher getInstance() {
        return instance;
    }

    public void dispatch(Intent intent) {
        if (intent == null || CoreConfig.context == null) {
            return;
        }
        Intent target = new Intent(intent);
        target.setClass(CoreConfig.context, AppContext.ComponentRegistry.getInstance().getServiceClass(CoreConfig.context));
        CoreConfig.context.startService(target);
    }
}
