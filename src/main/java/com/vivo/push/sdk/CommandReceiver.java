/*
 * Turns an incoming intent's extras into a push command, picks a handler for it and runs it with
 * the app's context and callback. CommandService uses the same dispatch.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseCommand;
import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.command.BaseNotifyHandler;
import com.vivo.push.command.CommandFactory;
import com.vivo.push.d.HandlerFactory;
import com.vivo.push.util.PushLog;

/** The app's push receiver: hands each command of the push service to its handler. */
public class CommandReceiver extends BroadcastReceiver {

    private static final String TAG = StringDecoder._se_v1("").intern();

    @Override
    public void onReceive(Context context, Intent intent) {
        dispatch(context, intent);
    }

    static void dispatch(Context context, Intent intent) {
        // A null intent reaches fromBundle as a null bundle; when no command comes back, the
        // intent is logged and dropped.
        PushCommand command = PushCommand.fromBundle(intent == null ? null : intent.getExtras());
        if (command == null) {
            PushLog.warn(TAG, StringDecoder._se_v1("").intern() + intent);
            return;
        }
        handle(context, command);
    }

    /** Hands a command of the push service to its handler, with the app's callback. */
    public static void handle(Context context, PushCommand command) {
        PushManager manager = PushManager.getInstance();
        // Runs before the lookups below, which read the manager's context and callback.
        manager.initialize(context);
        BaseCommand handler = CommandFactory.create(command);
        if (handler == null) {
            // CommandFactory is tried first; HandlerFactory is asked only when it has no handler
            // for the command.
            handler = HandlerFactory.create(command);
        }
        if (handler == null) {
            PushLog.warn(TAG, StringDecoder._se_v1("").intern() + command.getCommand());
            return;
        }
        if (handler instanceof BaseNotifyHandler) {
            // Notify handlers report to the app, so with no callback registered the command is
            // dropped with a warning.
            if (manager.getCallback() == null) {
                PushLog.warn(TAG, StringDecoder._se_v1("").intern() + command.getCommand());
                return;
            }
            ((BaseNotifyHandler) handler).setCallback(manager.getCallback());
        }
        handler.context = manager.getContext();
        // Runs synchronously on the caller's thread.
        handler.run();
    }
}
