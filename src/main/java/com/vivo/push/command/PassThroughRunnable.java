/*
 * Delivers one pass-through message to the task's callback when run; the callback and context are
 * read from the task only when run executes.
 */
package com.vivo.push.command;

import com.vivo.push.model.UnvarnishedMessage;

/** Hands a pass-through message to the app's callback. */
final class PassThroughRunnable implements Runnable {

    private final PassThroughTask task;
    private final UnvarnishedMessage message;

    PassThroughRunnable(PassThroughTask task, UnvarnishedMessage message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        task.callback.onTransmissionMessage(task.context, message);
    }
}
