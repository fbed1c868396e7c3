/*
 * Relays a command from this app to the push service package found on the device. After early
 * returns for a missing context or command, it looks up the service, applies per-command checks or
 * debug side effects, and sends the command to the service package through PushIntentSender.
 * Requests stopped on the way are finished through PushManager with a result code.
 */
package com.vivo.push.d;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.BaseCommand;
import com.vivo.push.PushCommand;
import com.vivo.push.PushManager;
import com.vivo.push.message.BaseMessage;
import com.vivo.push.message.CodeMessage;
import com.vivo.push.message.EmptyMessage;
import com.vivo.push.relay.PushIntentSender;
import com.vivo.push.util.PushLog;

final class CommandRelayHandler extends BaseCommand {
    CommandRelayHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        String logPrefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        if (this.context == null) {
            PushLog.d(tag, new StringBuilder(logPrefix).append(pushCommand).append(StringDecoder._se_v1("").intern()).toString());
            return;
        } else if (pushCommand == null) {
            PushLog.d(tag, StringDecoder._se_v1("").intern());
            return;
        } else {
            // Looked up once and used both by the checks in the switch and by the dispatch; null
            // means no service package was found.
            com.vivo.push.model.PushServiceInfo clientInfo = com.vivo.push.util.PushServiceFinder.find(this.context);
            int commandType = pushCommand.getCommand();
            BaseMessage message;
            switch (commandType) {
                case 2002:
                case 2003:
                case 2004:
                case 2005:
                    // Ids 2002 to 2005 are cast to BaseMessage; with no service or a blocked one
                    // the request is finished with 1005, and the checks after the switch still
                    // run.
                    if (clientInfo == null || clientInfo.isBlocked()) {
                        PushManager.getInstance().finishRequest(((BaseMessage) pushCommand).getRequestId(), 1005);
                        break;
                    }
                    message = (BaseMessage) pushCommand;
                    int checkResult = com.vivo.push.util.RequestChecker.check(message);
                    // A nonzero check result finishes the request with that code and returns, so
                    // the command is not sent.
                    if (checkResult != 0) {
                        PushManager.getInstance().finishRequest(message.getRequestId(), checkResult);
                        return;
                    }
                    break;
                case 2009:
                    // Only with debug on are state and two preference files dumped, and stored
                    // push data cleared when the service is not connected.
                    PushLog.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug());
                    if (PushLog.isDebug()) {
                        PushManager.getInstance().dumpState();
                        com.vivo.push.util.PreferenceDump debugLogger = new com.vivo.push.util.PreferenceDump();
                        debugLogger.load(this.context, StringDecoder._se_v1("").intern());
                        debugLogger.print();
                        debugLogger = new com.vivo.push.util.PreferenceDump();
                        debugLogger.load(this.context, StringDecoder._se_v1("").intern());
                        debugLogger.print();
                        if (!PushManager.getInstance().isServiceConnected()) {
                            ClientConfigManagerImpl.getInstance(this.context).clearPush();
                            break;
                        }
                    }
                    break;
                case 2011:
                    PushLog.setDebug(ClientConfigManagerImpl.getInstance(this.context).isDebug(((CodeMessage) pushCommand).getStatus()));
                    break;
            }
            if (clientInfo == null) {
                PushLog.d(tag, new StringBuilder(logPrefix).append(pushCommand).append(StringDecoder._se_v1("").intern()).toString());
                return;
            }
            String targetPackage = clientInfo.getServicePackage();
            if (clientInfo.isBlocked()) {
                try {
                    PushManager.getInstance().finishRequest(((BaseMessage) pushCommand).getRequestId(), 1004);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A blocked service still gets a dispatch, but of an EmptyMessage. The pending
                // request is first finished with 1004, and a failure there, such as a command that
                // is not a BaseMessage, is only printed.
                pushCommand = new EmptyMessage();
                PushLog.d(tag, new StringBuilder(logPrefix).append(pushCommand).append(StringDecoder._se_v1("").intern()).toString());
            }
            PushIntentSender.dispatchAction(this.context, targetPackage, pushCommand);
        }
    }
}
