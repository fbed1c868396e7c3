/*
 * Routes the program's log calls to one shared Logger, created once inside a holder class on first
 * use. The static methods forward to that instance: debug, warn and error map to the logger's d, w
 * and e calls, while the two file methods write at debug level through filelog.
 */
package com.getui.gtc.i.logging;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class LogFacade {

    public Logger logger;

    private LogFacade() {
        this.logger = new Logger(GtcProvider.context());
        // The same decoded value is reused below as the log file name suffix.
        String TAG_LOG_FILE_NAME = StringDecoder._se_v1("").intern();
        this.logger.setGlobalTag(TAG_LOG_FILE_NAME);
        String TAG_LOG_FILE_PROPERTY = StringDecoder._se_v1("").intern();
        this.logger.setFileEnableProperty(TAG_LOG_FILE_PROPERTY);
        // Logcat output is switched off for every message this facade sends.
        this.logger.setLogcatEnable(false);
        this.logger.setLogFileNameSuffix(TAG_LOG_FILE_NAME);
        this.logger.setStackOffset(1);
    }

    public static final class InstanceHolder {
        /**
         * Built when InstanceHolder is first touched; JVM class initialization runs this exactly
         * once and thread-safely.
         */
        private static LogFacade instance = new LogFacade();

        public static LogFacade getInstance() {
            return instance;
        }
    }

    public static void debug(final String logStr) {
        InstanceHolder.getInstance().logger.d(logStr);
    }

    public static void warn(Throwable e) {
        InstanceHolder.getInstance().logger.w(e);
    }

    public static void warn(String message) {
        InstanceHolder.getInstance().logger.w(message);
    }

    public static void error(Throwable e) {
        InstanceHolder.getInstance().logger.e(e);
    }

    public static void error(String logStr) {
        InstanceHolder.getInstance().logger.e(logStr);
    }

    /**
     * 文件中记录日志
     *
     * @param t 错误信息
     */
    public static void logFileError(Throwable t) {
        // Only the throwable is passed here, and the two middle arguments are null.
        InstanceHolder.getInstance().logger.filelog(Logger.DEBUG, null, null, t);
    }

    /**
     * 文件中记录日志
     *
     * @param message 日志信息
     */
    public static void logFile(String message) {
        InstanceHolder.getInstance().logger.filelog(Logger.DEBUG, null, message, null);
    }

}
