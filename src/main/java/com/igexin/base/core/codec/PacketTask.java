package com.igexin.base.core.codec;

import com.igexin.scheduler.Task;

/** A task that carries one message to send. */
public abstract class PacketTask extends Task {
    public Object message;
}
