/*
 * Builds bundles for the app, each with an action code and message fields, and sends them through
 * CoreMessenger. While delivery is stopped or the context is unset, post puts them on a pending
 * list. PushController.stop calls stopDelivery, and flushPending, reached through
 * RetryDispatcher.clearPending, re-enables delivery and sends the pending bundles in order. The
 * pending list and the stopped flag are guarded by this object's monitor.
 */
package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

// Results and events for the app (message clicked, send failed, command result). While delivery is stopped
// (no connection) they wait, and flushPending() hands them on.
public class MessageHandler {
    static final int ACTION_DISPATCH = 10010 + 3;
    static final int ACTION_SEND_FAILED = 10010 + 4;
    static final int ACTION_NOTIFY_FAILED = 10010 + 5;
    static final int ACTION_ACK = 10010 + 6;
    static final int ACTION_COMMAND = 10010 + 7;
    private static final MessageHandler instance = new MessageHandler();
    /**
     * Holds bundles in arrival order. Only code that holds this object's monitor touches the list.
     */
    private final List<Bundle> pending = new ArrayList<>();
    private boolean stopped;

    public static MessageHandler getInstance() {
        return instance;
    }

    public void dispatch(String taskId, String messageId, String appId, Object extra) {
        Bundle b = bundle(ACTION_DISPATCH, messageId, null);
        b.putString(StringDecoder._se_v1("").intern(), taskId);
        b.putString(StringDecoder._se_v1("").intern(), appId);
        post(b);
    }

    public void sendFailure(String messageId, String code) {
        post(bundle(ACTION_SEND_FAILED, messageId, code));
    }

    public void sendNotifyFailure(String messageId, String code) {
        post(bundle(ACTION_NOTIFY_FAILED, messageId, code));
    }

    public void acknowledge(String messageId, String code) {
        post(bundle(ACTION_ACK, messageId, code));
    }

    public void sendCommand(String taskId, String messageId, String requestId, String payload) {
        Bundle b = bundle(ACTION_COMMAND, messageId, null);
        b.putString(StringDecoder._se_v1("").intern(), taskId);
        b.putString(StringDecoder._se_v1("").intern(), requestId);
        b.putString(StringDecoder._se_v1("").intern(), payload);
        post(b);
    }

    /**
     * The snapshot is taken and the list cleared under the lock, then sending happens outside it.
     * Because stopped is already false, a bundle posted during the loop goes straight out and can
     * arrive before older pending ones.
     */
    public void flushPending() {
        List<Bundle> out;
        synchronized (this) {
            stopped = false;
            out = new ArrayList<>(pending);
            pending.clear();
        }
        for (Bundle b : out) {
            CoreMessenger.getInstance().sendMessage(b);
        }
    }

    public synchronized void stopDelivery() {
        stopped = true;
    }


    private void post(Bundle b) {
        synchronized (this) {
            // An unset context also queues the bundle, so events from before start are kept rather
            // than dropped.
            if (stopped || CoreConfig.context == null) {
                pending.add(b);
                return;
            }
        }
        // The send happens outside the lock so that startService never runs while the monitor is
        // held.
        CoreMessenger.getInstance().sendMessage(b);
    }

    /**
     * code is null for dispatch and command bundles, which add their own fields afterwards.
     */
    private static Bundle bundle(int action, String messageId, String code) {
        Bundle b = new Bundle();
        b.putInt(CoreMessenger.KEY_ACTION, action);
        b.putString(StringDecoder._se_v1("").intern(), messageId);
        b.putString(StringDecoder._se_v1("").intern(), code);
        return b;
    }
}
