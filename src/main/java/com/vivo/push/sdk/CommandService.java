package com.vivo.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's push service: takes the commands the push service starts it with. */
public class CommandService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CommandReceiver.dispatch(this, intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
