/*
 * Reacts to an ActionPayload by telling the connection manager a heartbeat arrived, logging it and
 * moving the session monitor to HEARTBEAT_RECEIVED, in that order. Other message types are
 * ignored, and handle returns true either way.
 */
package com.igexin.push.core.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.connect.ConnectionManager;
import com.igexin.push.protocol.ActionPayload;
import com.igexin.push.core.SessionMonitor;
import com.igexin.push.core.dispatch.BaseAction;

public final class HeartbeatAction extends BaseAction {
	private static final String TAG = "HeartbeatAction";

	@Override
	public final void init() {
	}

	@Override
	public final boolean handle(Object message) {
		if ((message instanceof ActionPayload)) {
			ConnectionManager.Holder.getInstance().onHeartbeat();
			DebugLog.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
			SessionMonitor.getInstance().update(SessionMonitor.SessionState.HEARTBEAT_RECEIVED);
		}
		return true;
	}

	@Override
	public final void release() {
	}

	@Override
	public final boolean isAsync() {
		return false;
	}
}
