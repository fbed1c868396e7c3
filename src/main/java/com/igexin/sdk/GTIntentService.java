package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// The app's receiving service: the core hands it results and events as intents with a bundle. An app extends
// it to act on them; as declared here it takes them and stops.
public class GTIntentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
