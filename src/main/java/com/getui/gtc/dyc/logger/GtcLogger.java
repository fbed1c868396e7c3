/*
 * Lazily creates one shared Logger on first use through the holder class, configured with a global
 * tag, a file-enable property, a log file suffix and logcat output turned off. The static methods
 * forward errors, warnings and exceptions to it.
 */
package com.getui.gtc.dyc.logger;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

/**
 * Logger for GTC.
 */
public class GtcLogger {
  private GtcLogger() {
    // Reads whatever context GtcProvider holds at the moment the holder class is first loaded.
    logger = new Logger(GtcProvider.context());
    logger.setGlobalTag(StringDecoder._se_v1("").intern());
    logger.setFileEnableProperty(StringDecoder._se_v1("")
            .intern());
    logger.setLogcatEnable(false);
            logger.setLogFileNameSuffix(StringDecoder._se_v1("").intern());
            logger.setStackOffset(1);
  }

  private Logger logger;

  public static Logger getLogger() {
    return LoggerHolder.instance.logger;
  }

  public static void logError(String tag) {
    LoggerHolder.instance.logger.e(tag);
  }

  public static void logWarning(Throwable t) {
    LoggerHolder.instance.logger.w(t);
  }

  public static void logException(Throwable e) {
    LoggerHolder.instance.logger.e(e);
  }

  private static class LoggerHolder {
    private static GtcLogger instance = new GtcLogger();
  }
}
