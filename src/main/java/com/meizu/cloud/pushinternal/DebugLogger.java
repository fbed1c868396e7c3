/*
 * Forwards each log call, with tag and message unchanged, to the LoggerFacade singleton, which it
 * fetches afresh on every call.
 */
package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.common.LoggerFacade;

/** Static front of the SDK's logger. */
public class DebugLogger {

    public static void i(String tag, String msg) {
        LoggerFacade.getInstance().info(tag, msg);
    }

    public static void d(String tag, String msg) {
        LoggerFacade.getInstance().debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        LoggerFacade.getInstance().error(tag, msg);
    }

    /**
     * Passes the throwable on for the facade to record with the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        LoggerFacade.getInstance().error(tag, msg, tr);
    }
}
