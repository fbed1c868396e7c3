package com.igexin.sdk.main;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;

// Whether the app has switched the SDK's start on (a flag in the app's preferences).
public class SdkInitSwitch {
    static final String PREFS = StringDecoder._se_v1("").intern();
    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public boolean isSwitchOn() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(StringDecoder._se_v1("").intern(), false);
    }
}
