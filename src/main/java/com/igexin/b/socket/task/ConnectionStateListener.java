/*
 * Forwards connect task events to the manager's Handler as message codes minus one, carrying the
 * new socket in the message's obj field; an error is logged and goes straight to scheduleRun
 * instead of through the Handler.
 */
package com.igexin.b.socket.task;

import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.base.engine.net.socket.task.callback.ConnectionCallback;

import java.net.Socket;

final class ConnectionStateListener implements ConnectionCallback {
    final ConnectionManager manager;

    ConnectionStateListener(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReady() {
        manager.handler.sendEmptyMessage(MessageCodeMap.WORKER_FINISHED - 1);
    }

    @Override
    public final void onError(Exception e) {
        DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern())
                .append(e.toString())
                .toString());
        manager.scheduleRun();
    }

    @Override
    public final void onSocketReady(Socket sock) {
        // Message.obtain takes a message from the platform pool instead of allocating one.
        Message msg = Message.obtain();
        msg.obj = sock;
        msg.what = MessageCodeMap.SOCKET_CONNECTED - 1;
        manager.handler.sendMessage(msg);
    }

    @Override
    public final void onFinished() {
        manager.handler.sendEmptyMessage(MessageCodeMap.CONNECT_FINISHED - 1);
    }
}
