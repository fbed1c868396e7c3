/*
 * Acts on a ReportPayload by logging its code and, only when that code is 0, calling
 * ResetHelper.reset. Any other code is logged and nothing else happens. Other message types are
 * ignored, and handle returns true for all inputs.
 */
package com.igexin.push.core.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.protocol.ReportPayload;
import com.igexin.push.core.ResetHelper;
import com.igexin.push.core.dispatch.BaseAction;

public final class ResetAction extends BaseAction {
	private static final String TAG = "";

	@Override
	public final void init() {
	}

	@Override
	public final boolean handle(Object message) {
		if ((message instanceof ReportPayload)) {
			ReportPayload payload = (ReportPayload) message;
			// Only code 0 counts as success; for example, code 1 or -1 leaves state untouched.
			boolean succeeded = payload.code == 0 ? true : false;
			DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(payload.code).toString());
			if (succeeded) {
				DebugLog.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
				ResetHelper.getInstance();
				ResetHelper.reset();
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
