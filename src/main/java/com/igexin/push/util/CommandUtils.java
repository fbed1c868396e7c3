package com.igexin.push.util;

import com.igexin.push.d.PushController;

/** Runs a connection command that arrives in a command bundle. */
public final class CommandUtils {
    private CommandUtils() {
    }

    /** The code is one of the connection's message codes (MessageCodeMap). */
    public static void execute(int code, boolean fromCommand) {
        PushController.sendAction(code);
    }
}
