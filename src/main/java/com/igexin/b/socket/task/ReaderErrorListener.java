/*
 * Routes a reader's outcome back to the manager: a normal end posts WORKER_FINISHED minus one, an
 * error resets the session state when its message matches one fixed text and otherwise schedules a
 * run, and close does nothing.
 */
package com.igexin.b.socket.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.base.engine.net.socket.task.callback.ReaderCallback;
import com.igexin.push.rule.SessionState;

final class ReaderErrorListener implements ReaderCallback {
    final ConnectionManager manager;

    ReaderErrorListener(ConnectionManager manager) {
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
        if (e.getMessage() != null && e.getMessage().equals(StringDecoder._se_v1("").intern())) {
            SessionState.Holder.getInstance().reset();
        } else {
            manager.scheduleRun();
        }
    }

    @Override
    public final void onClosed() {
    }
}
