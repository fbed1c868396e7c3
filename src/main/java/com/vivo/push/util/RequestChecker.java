package com.vivo.push.util;

import com.vivo.push.PushManager;
import com.vivo.push.message.BaseMessage;

/** Checks an app request before it goes to the push service. */
public final class RequestChecker {

    private RequestChecker() {}

    /** 0 when the request's app id is known (its own or the manifest's); else 2101, the code of an invalid package. */
    public static int check(BaseMessage message) {
        return message.resolveChannel(PushManager.getInstance().getContext()) < 0 ? 2101 : 0;
    }
}
