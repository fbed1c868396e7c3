/*
 * Passes a clicked notification's message to the handler's onNotificationMessageClicked, reading
 * callback and context from the handler when run. NotificationClickHandler posts it through
 * TaskExecutor.
 */
package com.vivo.push.d;

import com.vivo.push.model.UPSNotificationMessage;

/** Tells the app's callback that a notification was clicked. */
final class ClickCallbackTask implements Runnable {

    private final NotificationClickHandler handler;
    private final UPSNotificationMessage message;

    ClickCallbackTask(NotificationClickHandler handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        handler.callback.onNotificationMessageClicked(handler.context, message);
    }
}
