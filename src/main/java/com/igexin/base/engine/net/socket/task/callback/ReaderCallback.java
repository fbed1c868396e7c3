/*
 * Receives a socket reader's readiness, failure and closing.
 */
package com.igexin.base.engine.net.socket.task.callback;

public interface ReaderCallback {
    void onReady();

    void onError(Exception e);

    void onClosed();
}
