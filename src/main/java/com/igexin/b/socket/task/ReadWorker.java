/*
 * Reads decoded messages from a socket stream on an executor thread and hands each to the
 * executor, then tells its callback on disconnect whether it ended normally or with an error.
 */
package com.igexin.b.socket.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.codec.ChainNode;
import com.igexin.codec.TaskExecutor;
import com.igexin.base.engine.net.socket.task.callback.ReaderCallback;
import com.igexin.base.core.scheduler.task.SchedulableTask;

public final class ReadWorker extends AbstractTask {
    public static final int TYPE = -2035;
    private static final String EMPTY_STRING = "";
    ReaderCallback callback;
    protected StreamReader input;
    protected ChainNode config;
    private byte[] buffer;

    public ReadWorker(StreamReader input, ChainNode config) {
        super(TYPE, config);

        this.config = config;
        this.input = input;
    }

    private void setCallback(ReaderCallback listener) {
        callback = listener;
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void readLoop() throws Exception {
        super.readLoop();

        Thread current = Thread.currentThread();
        DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern())
                .append(current)
                .append(StringDecoder._se_v1("").intern())
                .toString());
        // The flags are checked each pass, but cancel does not interrupt a blocked read; closing
        // the socket is what ends such a read.
        while (running && !current.isInterrupted() && !finished) {
            try {
                // The config decodes one message from the stream; a null result is only logged and
                // the loop goes on.
                SchedulableTask message = this.config.applyReverse(null, this.input);
                if (message != null) {
                    TaskExecutor.getInstance().dispatchMessage(message);
                    TaskExecutor.getInstance().notifyReceived();
                } else {
                    DebugLog.log(StringDecoder._se_v1("").intern());
                }

                state = AbstractTask.State.NORMAL;
            } catch (Throwable e) {
                running = false;
                // Any Throwable ends the loop; a prior cancel keeps the state CANCELLED so the
                // failure is not reported as an error.
                if (state != AbstractTask.State.CANCELLED) {
                    state = AbstractTask.State.ERROR;
                    // One specific message text is replaced by a fixed error text; any other uses
                    // the exception's toString.
                    if (e.getMessage() != null && e.getMessage().equals(StringDecoder._se_v1("").intern())) {
                        errorMessage = StringDecoder._se_v1("").intern();
                    } else {
                        errorMessage = e.toString();
                    }
                }
            }
        }

        // ConnectionManager.allClosed reads this flag.
        finished = true;
        DebugLog.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    @Override
    public final void cancel() {
        running = false;
        state = AbstractTask.State.CANCELLED;
    }

    @Override
    public final void onDisconnect() {
        super.onDisconnect();
        DebugLog.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
        // An ERROR with an empty message reports nothing; NORMAL or CANCELLED reports onReady. The
        // callback is then dropped so a later call reports nothing.
        if (callback != null) {
            if (state == AbstractTask.State.ERROR) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    callback.onError(new Exception(errorMessage));
                }
            } else {
                callback.onReady();
            }
        }

        if (buffer != null) {
            buffer = null;
        }

        callback = null;
    }
}
