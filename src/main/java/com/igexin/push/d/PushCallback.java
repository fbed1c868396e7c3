package com.igexin.push.d;

import com.igexin.push.protocol.BaseMessage;

// Receives what the connection brings: decoded server commands and connection events.
public interface PushCallback {
    void onCreate();

    boolean handleCommand(BaseMessage message);

    boolean handleEvent(Object event);

    void stop();
}
