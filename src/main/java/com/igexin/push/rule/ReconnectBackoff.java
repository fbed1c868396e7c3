/*
 * Computes the wait before the next reconnect attempt and, on every call, refreshes the shared
 * CoreConfig.networkAvailable flag from the connectivity check. When the network is up, push is
 * enabled, the SDK is started, it is outside quiet hours and the expiry check is true, it grows
 * the shared CoreConfig.reconnectDelay and returns it. Otherwise it returns the 1200000 ceiling
 * and leaves the stored delay unchanged.
 */
package com.igexin.push.rule;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.util.PushChecks;

public final class ReconnectBackoff implements DelayProvider {

    public static final String EMPTY = "";

    @Override
    public final long getDelay() {
        boolean inQuietHours = PushChecks.isInQuietHours(System.currentTimeMillis());
        boolean expired = PushChecks.isExpired();
        // Written before the condition so that the log line, this decision and ProtocolFilter's
        // task creation all see the fresh connectivity state.
        CoreConfig.networkAvailable = PushChecks.isNetworkConnected();
        DebugLog.log(StringDecoder._se_v1("").intern()
                + CoreConfig.pushEnabled
                + StringDecoder._se_v1("").intern() + CoreConfig.sdkStarted + StringDecoder._se_v1("").intern() + inQuietHours + StringDecoder._se_v1("").intern() + expired + StringDecoder._se_v1("").intern()
                + CoreConfig.networkAvailable);
        // Steps by range: zero or negative resets to 1; up to 300 adds 150; up to 10000 adds 500;
        // up to 30000 adds 1500; above that adds 120000. For example, 1 becomes 151, then 301,
        // then 801, and 30001 becomes 150001.
        if (CoreConfig.networkAvailable
                && CoreConfig.pushEnabled
                && CoreConfig.sdkStarted
                && !inQuietHours
                && expired) {
            // The delay grows in steps and is capped at 1200000.
            CoreConfig.reconnectDelay = CoreConfig.reconnectDelay <= 0 ? 1l : (CoreConfig.reconnectDelay <= 300l ? CoreConfig.reconnectDelay + 150l
                    : (CoreConfig.reconnectDelay <= 10000l ? CoreConfig.reconnectDelay + 500l : (CoreConfig.reconnectDelay <= 30000l ? CoreConfig.reconnectDelay + 1500l
                            : (CoreConfig.reconnectDelay + 120000l))));
            // Example: 1170001 plus 120000 gives 1290001, which is clamped to 1200000; each later
            // eligible call steps to 1320000 and is clamped back again.
            if (CoreConfig.reconnectDelay > 1200000l) {
                CoreConfig.reconnectDelay = 1200000l;
            }
            long event = CoreConfig.reconnectDelay;
            String msg = Long.toString(event);
            DebugLog.log(StringDecoder._se_v1("").intern() + msg);
            return event;
        } else {
            DebugLog.logFormatted(StringDecoder._se_v1("").intern(), new Object[0]);
            // The stored delay is not reset here, so the next eligible call steps from its
            // previous value.
            return 1200000l;
        }
    }

}
