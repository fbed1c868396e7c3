package com.igexin.push.core.dispatch.handler;

import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.protocol.TimeSyncMessage;

// Command 5: the server accepted the login. The session runs from here: pending up-messages are sent again,
// and a sync asked for while offline is made.
public final class StartupAction extends BaseAction {
    @Override
    public boolean handle(Object message) {
        if (!(message instanceof TimeSyncMessage)) {
            return false;
        }
        CoreConfig.running = true;
        CoreConfig.syncTime = System.currentTimeMillis();
        PushActionHandler.resendPendingMessages();
        if (CoreConfig.needsSync) {
            CoreConfig.needsSync = false;
            PushActionHandler.requestSync();
        }
        return true;
    }
}
