// Stand-in for the IPC channel to the phone's push service (a vendor service on the phone): there is no such
// service on this machine, so a channel is never available and the client falls back to Intents.
package com.vivo.push;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

public final class PushChannel {

    private static final HashMap<String, PushChannel> OPEN = new HashMap<>();

    private PushChannel() {}

    public static synchronized PushChannel create(Context context, String name) {
        PushChannel channel = OPEN.get(name);
        if (channel == null) {
            channel = new PushChannel();
            OPEN.put(name, channel);
        }
        return channel;
    }

    public static synchronized void closeAll() {
        OPEN.clear();
    }

    public boolean isAvailable() {
        return false;
    }

    public boolean send(Bundle payload) {
        return false;
    }
}
