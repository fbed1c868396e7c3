package com.vivo.push.d;

import com.vivo.push.model.UPSNotificationMessage;

/** Tells the app's callback that a notification was clicked. */
final class w implements Runnable {

    private final u handler;
    private final UPSNotificationMessage message;

    w(u handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        handler.callback.onNotificationMessageClicked(handler.context, message);
    }
}
