/*
 * Handles a ConfigPayload whose result is 1 by logging, sending the client id to the log service,
 * marking the config as confirmed and then resending pending messages. Any other result, or any
 * other message type, does nothing, and handle returns true for every input.
 */
package com.igexin.push.core.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.log.client.LogServiceClient;
import com.igexin.push.config.ConfigConstants;
import com.igexin.push.protocol.ConfigPayload;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.core.dispatch.PushActionHandler;

public final class SessionAction extends BaseAction {
	/**
	 * Built once, at class load, from the shared log tag plus a suffix.
	 */
	private static final String	LOG_PREFIX		= ConfigConstants.LOG_TAG
														+ StringDecoder._se_v1("").intern();;

	@Override
	public final void init() {
	}

	@Override
	public final boolean handle(Object message) {
		if ((message instanceof ConfigPayload)) {
			ConfigPayload payload = (ConfigPayload) message;
			boolean succeeded = payload.result == 1 ? true : false;
			if (succeeded) {
				DebugLog.log(LOG_PREFIX
						+ StringDecoder._se_v1("").intern());
				LogServiceClient.getInstance().log(StringDecoder._se_v1("").intern() + CoreConfig.clientId);
				// Set before the resend so that code running during resendPendingMessages already
				// sees the confirmed flag.
				CoreConfig.configConfirmed = true;
				PushActionHandler.resendPendingMessages();
			}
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
