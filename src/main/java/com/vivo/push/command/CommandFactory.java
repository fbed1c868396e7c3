package com.vivo.push.command;

import com.vivo.push.BaseCommand;
import com.vivo.push.PushCommand;

/** The handlers of this package, by the id of the command they take. */
public final class CommandFactory {

    private CommandFactory() {}

    /** The handler of the command, or null when it is not one of this package's. */
    public static BaseCommand create(PushCommand command) {
        switch (command.getCommand()) {
            case 3: return new PassThroughTask(command);
            case 4: return new NotificationTask(command);
            case 9: return new RestartCommand(command);
            case 12: return new PushComponentCommand(command);
            case 2016: return new ReportCountTask(command);
            case 2002:
            case 2003: return new TopicSyncCommand(command);
            default: return null;
        }
    }
}
