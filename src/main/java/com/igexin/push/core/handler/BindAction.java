/*
 * Handles a bind reply packet by comparing its timestamp with the one held in CoreConfig and, when
 * they differ, storing the new session details. It then always sends a status message through the
 * push controller. Bound state lives in static CoreConfig fields and is persisted through
 * ConfigStore, so later actions read what this one writes. Only ClientPacket messages are acted
 * on, handle returns true for every input, and isAsync reports false.
 */
package com.igexin.push.core.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.protocol.ClientPacket;
import com.igexin.push.protocol.StatusMessage;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.ResetHelper;
import com.igexin.push.core.config2.ConfigStore;
import com.igexin.push.core.dispatch.BaseAction;

public final class BindAction extends BaseAction {

	private static final String TAG = "";

	@Override
	public final void init() {
	}

	@Override
	public final boolean handle(Object message) {
		if ((message instanceof ClientPacket)) {
			ClientPacket packet = (ClientPacket) message;
			// Zeroed as soon as any ClientPacket arrives, before the timestamp comparison.
			CoreConfig.bindStartTime = 0L;
			DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(packet.timestamp)
																 .append(StringDecoder._se_v1("").intern())
																 .append(CoreConfig.boundTimestamp)
																 .toString());
			DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(packet.sessionId)
																 .append(StringDecoder._se_v1("").intern())
																 .append(packet.token)
																 .toString());
			// Only a timestamp that differs from the stored one changes state; an equal timestamp
			// goes straight to the status send below.
			if (packet.timestamp != CoreConfig.boundTimestamp) {
				CoreConfig.synced = false;
				// both log lines below share the same separator and suffix
				String separator = StringDecoder._se_v1("").intern();
				String suffix = StringDecoder._se_v1("").intern();
				DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(CoreConfig.boundTimestamp)
																	 .append(separator)
																	 .append(packet.timestamp)
																	 .append(suffix)
																	 .toString());
				DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(CoreConfig.boundSessionId)
																	 .append(separator)
																	 .append(packet.sessionId)
																	 .append(suffix)
																	 .toString());
				// If either sessionId or token is empty, only the timestamp is handed to
				// setSessionId and the bound CoreConfig fields keep their old values.
				if ((TextUtils.isEmpty(packet.sessionId)) || (TextUtils.isEmpty(packet.token))) {
					ConfigStore.getInstance().setSessionId(packet.timestamp);
				} else {
					ConfigStore configStore = ConfigStore.getInstance();
					String sessionId = packet.sessionId;
					String token = packet.token;
					// Timestamp and sessionId are overwritten every time this branch runs.
					CoreConfig.boundTimestamp = packet.timestamp;
					// An already held boundToken is kept, so the packet token is stored only when
					// none is set yet.
					if (TextUtils.isEmpty(CoreConfig.boundToken)) {
						CoreConfig.boundToken = token;
					}
					CoreConfig.boundSessionId = sessionId;
					// Called after all three fields are assigned.
					configStore.save();
				}
				// Reset in both branches, whenever the timestamp changed.
				CoreConfig.lastSyncTime = 0L;
			}
			DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(CoreConfig.boundTimestamp)
																 .append(StringDecoder._se_v1("").intern())
																 .append(CoreConfig.boundSessionId)
																 .append(StringDecoder._se_v1("").intern())
																 .append(CoreConfig.boundToken)
																 .toString());
			// The instance is not used; createStatusMessage is called statically.
			ResetHelper.getInstance();
			StatusMessage statusMessage = ResetHelper.createStatusMessage();
			// Sent for every ClientPacket, whether or not state changed. The first argument is a
			// fixed prefix followed by the status message timestamp.
			ClientSession.Holder.getInstance().pushController.sendPacket(new StringBuilder(StringDecoder._se_v1("").intern()).append(statusMessage.timestamp)
																			 .toString(), 
																			 statusMessage, 
																			 true);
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
