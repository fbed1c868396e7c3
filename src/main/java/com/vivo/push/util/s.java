package com.vivo.push.util;

import android.text.TextUtils;

import com.vivo.push.message.BaseMessage;

/** Checks an app request before it goes to the push service. */
public final class s {

    private s() {}

    /** 0 when the request names its app; else 2101, the code of an invalid package. */
    public static int a(BaseMessage message) {
        return TextUtils.isEmpty(message.getPackageName()) ? 2101 : 0;
    }
}
