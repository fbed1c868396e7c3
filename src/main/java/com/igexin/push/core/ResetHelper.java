package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.config2.ConfigStore;
import com.igexin.push.d.PushController;
import com.igexin.push.packet.PacketCodec;
import com.igexin.push.protocol.StatusMessage;

// Resets of the session: the server-ordered reset, and the fresh start before a reconnect.
public class ResetHelper {
    private static final ResetHelper instance = new ResetHelper();

    public static ResetHelper getInstance() {
        return instance;
    }

    // the status reply to a bind: the time, state 0 and no text
    public static StatusMessage createStatusMessage() {
        StatusMessage message = new StatusMessage();
        message.timestamp = System.currentTimeMillis();
        message.message = StringDecoder._se_v1("").intern();
        return message;
    }

    // the server dropped this client: forget the session and connect again
    public static void reset() {
        ConfigStore.getInstance().reset();
        resetState();
        resetConnection();
    }

    public static void resetState() {
        CoreConfig.running = false;
        PacketCodec.lastSequence = -1;
    }

    public static void resetConnection() {
        // a new connection attempt: the close, then the connection manager's START
        PushController.connect();
    }
}
