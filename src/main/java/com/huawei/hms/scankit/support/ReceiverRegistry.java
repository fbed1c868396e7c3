/*
 * Holds a process-wide singleton that registers a single connectivity-change receiver, whose
 * callback flushes LogDispatcher's cached events. Because register is synchronized and checks the
 * registered flag, repeated calls, even from several threads, register at most once.
 */
package com.huawei.hms.scankit.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Registers, once, a receiver that sends the cached events when the network changes.
 */
public final class ReceiverRegistry {
    private static final ReceiverRegistry INSTANCE = new ReceiverRegistry();

    private boolean registered;

    public static ReceiverRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        // A null context returns without setting the flag, so a later call with a real context can
        // still register.
        if (registered || context == null) {
            return;
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                LogDispatcher.flush();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }
}
