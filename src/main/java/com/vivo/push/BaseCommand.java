package com.vivo.push;

import android.content.Context;

/** A handler of one command; run() hands the command to execute(). */
public abstract class BaseCommand implements Runnable {

    public Context context;
    private final PushCommand command;

    public BaseCommand(PushCommand command) {
        this.command = command;
    }

    @Override
    public final void run() {
        execute(command);
    }

    protected abstract void execute(PushCommand command);
}
