/*
 * Handles server command 37 by recording the time and asking PushActionHandler for the waiting
 * messages.
 */
package com.igexin.push.core.dispatch.handler;

import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.protocol.HeartbeatPayload;

// Command 37: the server holds messages for this client; ask for them.
public final class SyncAction extends BaseAction {
    @Override
    public boolean handle(Object message) {
        if (!(message instanceof HeartbeatPayload)) {
            return false;
        }
        // The time is recorded before the request, so lastSyncTime marks when the sync was asked
        // for.
        CoreConfig.lastSyncTime = System.currentTimeMillis();
        PushActionHandler.requestSync();
        return true;
    }
}
