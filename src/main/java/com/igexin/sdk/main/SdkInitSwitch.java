package com.igexin.sdk.main;

import android.content.Context;

// Whether the app has switched the SDK's start on (a flag in the app's preferences).
public class SdkInitSwitch {
    static final String PREFS = "sdk_init_switch";
    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public boolean isSwitchOn() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("on", false);
    }
}
