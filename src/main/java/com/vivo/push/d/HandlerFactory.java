package com.vivo.push.d;

import com.vivo.push.BaseCommand;
import com.vivo.push.PushCommand;

/** The handlers of this package: notification click and withdrawal, and the relay of outgoing commands. */
public final class HandlerFactory {

    private HandlerFactory() {}

    /** The handler of an incoming command, or null when it is not one of this package's. */
    public static BaseCommand create(PushCommand command) {
        switch (command.getCommand()) {
            case 5: return new NotificationClickHandler(command);
            case 20: return new NotificationWithdrawHandler(command);
            default: return null;
        }
    }

    /** The handler that relays a command of this app to the push service. */
    public static BaseCommand relay(PushCommand command) {
        return new CommandRelayHandler(command);
    }
}
