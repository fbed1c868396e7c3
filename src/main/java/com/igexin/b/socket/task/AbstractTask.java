package com.igexin.b.socket.task;

import com.igexin.codec.ChainNode;
import com.igexin.scheduler.Task;

/**
 * A socket task (connect, read loop, write loop) on the task engine: its body is {@link #readLoop()},
 * after the run {@link #onDisconnect()} reports the outcome. It always runs on a worker thread.
 */
public abstract class AbstractTask extends Task {

    public enum State { NORMAL, ERROR, CANCELLED }

    public volatile boolean running = true;
    public volatile State state = State.NORMAL;
    public String errorMessage;
    protected final ChainNode codec;

    public AbstractTask(int type, ChainNode codec) {
        super(type);
        this.codec = codec;
        this.local = true;
    }

    public void readLoop() throws Exception {
    }

    public void onDisconnect() {
    }

    public abstract int getType();

    public abstract void cancel();

    public final boolean isCancelled() {
        return state == State.CANCELLED;
    }

    @Override
    public final void runBody() throws Exception {
        readLoop();
    }

    @Override
    public final boolean isLocal() {
        return true;
    }

    @Override
    public void release() {
        onDisconnect();
    }
}
