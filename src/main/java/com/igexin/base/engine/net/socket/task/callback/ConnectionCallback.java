/*
 * SocketConnectTask reports its connect's start, cancellation, failure or socket here.
 */
package com.igexin.base.engine.net.socket.task.callback;

import java.net.Socket;

public interface ConnectionCallback {
    void onReady();

    void onError(Exception e);

    void onSocketReady(Socket socket);

    void onFinished();
}
