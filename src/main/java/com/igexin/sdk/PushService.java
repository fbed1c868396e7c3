package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.push.core.dispatch.PushActionHandler;

// The SDK's service: starting it brings the push core up (session, engine, timers, connection); each start
// intent is then handled as the app's launch intent.
public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        com.igexin.push.core.PushService.getInstance().start(this);
        PushActionHandler.handleIntent(intent);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
