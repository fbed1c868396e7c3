package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

// The translucent activity PushActivityCache starts for one of its entries; nothing is drawn and it closes.
public class PushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
