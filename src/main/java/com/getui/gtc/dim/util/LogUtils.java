/*
 * Sends debug, warning and error output to one shared Logger, which is built the first time any
 * static method reads InstanceHolder.instance. The logger uses GtcProvider's context, has logcat
 * output turned off and uses a stack offset of 1.
 */
package com.getui.gtc.dim.util;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class LogUtils {
    private Logger logger;

    private LogUtils() {
        logger = new Logger(GtcProvider.context());
        logger.setGlobalTag(StringDecoder._se_v1("").intern());
        logger.setFileEnableProperty(StringDecoder._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(StringDecoder._se_v1("").intern());
        logger.setStackOffset(1);
    }

    public static void debug(final String data) {
        InstanceHolder.instance.logger.d(data);
    }

    /**
     * The JVM initialises this holder class once, on first access, so the single LogUtils is
     * created lazily and without explicit locking.
     */
    static final class InstanceHolder {
        private static LogUtils instance = new LogUtils();
    }

    public static void logWarning(Throwable e) {
        InstanceHolder.instance.logger.w(e);
    }

    public static void warn(String data) {
        InstanceHolder.instance.logger.w(data);
    }

    public static void logError(Throwable e) {
        InstanceHolder.instance.logger.e(e);
    }
}
