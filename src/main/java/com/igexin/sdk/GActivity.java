package com.igexin.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// A translucent activity other apps start to wake this app's push service; it starts the service and closes.
public class GActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, PushService.class));
        finish();
    }
}
