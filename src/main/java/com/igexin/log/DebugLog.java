/*
 * Writes timestamped lines to a file Logger that is built lazily on the first call that passes the
 * enable check, and offers Logcat helpers filtered by tag. log runs when enabled is set, or when
 * CoreConfig's debug flag is on and its deadline has not passed. The first such call builds the
 * Logger under a path made from the external storage path and the package name. The public format
 * helpers all delegate to log.
 */
package com.igexin.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.util.FileStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DebugLog {

  public static final String EMPTY = "";
  /**
   * Gates every Logcat helper and, on its own, turns on file logging through log.
   */
  public static boolean enabled;
  /**
   * Only debug and info consult these tags; error and warn log every tag.
   */
  private static final List<String> ignoredTags = new ArrayList<>();
  private static boolean initialized;
  private static Logger logger;
  /**
   * One formatter per thread, because SimpleDateFormat keeps mutable state and is not thread-safe.
   */
  private static final ThreadLocal<DateFormat> dateFormat;

  static {
    ignoredTags.add(StringDecoder._se_v1("").intern());
    ignoredTags.add(StringDecoder._se_v1("").intern());
    ignoredTags.add(StringDecoder._se_v1("").intern());

    dateFormat = new ThreadLocal<DateFormat>() {
      @Override
      protected DateFormat initialValue() {
        return new SimpleDateFormat(StringDecoder._se_v1("").intern());
      }
    };
  }

  /**
   * Does nothing before the Logger exists and leaves initialized unchanged, so log will not
   * rebuild it.
   */
  public static void disableLog() {
    if (logger != null) {
      logger.enableLog(false);
    }
  }

  /**
   * 调试信息日志
   */
  private static void debug(String pkg, String msg) {
    if (enabled && null != pkg) {
      if (!ignoredTags.contains(pkg)) {
        Log.d(pkg, msg);
      }
    }
  }

  public static void log(String msg, Object... args) {
    // A debugUntil earlier than the current time turns this path off even when debugEnabled is
    // true.
    boolean debugEnable =
        CoreConfig.debugEnabled && CoreConfig.debugUntil >= System.currentTimeMillis();
    if (enabled || debugEnable) {
      if (!initialized) {
        synchronized (DebugLog.class) {
          if (!initialized) {
            // When no Context is found, initLogger returns false, initialized stays false, and the
            // next log call tries again.
            initialized = initLogger();
          }
        }
      }
      // If initialization failed, the message is dropped.
      if (logger != null) {
        // Formatting happens only when arguments are given, so a message containing % with no
        // arguments is logged unchanged.
        String content = args.length > 0 ? String.format(msg, args) : msg;
        String time = dateFormat.get().format(new Date());
        StringBuilder sb = new StringBuilder(time);
        sb.append(StringDecoder._se_v1("").intern()).append(content);
        logger.log(sb.toString());
      }
    }
  }

  // the names other files call log under
  public static void logMessage(String msg) { log(msg); }
  public static void logFormat(String msg, Object... args) { log(msg, args); }
  public static void logFormatted(String msg, Object... args) { log(msg, args); }
  public static void logf(String msg, Object... args) { log(msg, args); }
  public static void print(String msg, Object... args) { log(msg, args); }

  private static void placeholder() {
  }

  /**
   * 消息和状态等信息日志
   */
  private static void info(String pkg, String msg) {
    if (enabled && null != pkg) {
      if (!ignoredTags.contains(pkg)) {
        Log.i(pkg, msg);
      }
    }
  }

  private static void error(String pkg, String msg) {
    if (enabled) {
      Log.e(pkg, msg);
    }
  }

  private static void warn(String pkg, String msg) {
    if (enabled) {
      Log.w(pkg, msg);
    }
  }

  /**
   * 初始化日志记录器，在收到第一条日志信息时才进行实际调用
   */
  private static boolean initLogger() {
    // Prefers the Context kept in CoreConfig and falls back to the one InvokeUtil finds.
    Context context = CoreConfig.context;
    if (context == null) {
      context = InvokeUtil.findAppContext();
      if (context == null) {
        return false;
      }
    }
    String externalPath = FileStore.getExternalPath(context);
    String path = externalPath + context.getPackageName() + StringDecoder._se_v1("").intern();
    logger = new Logger.Builder().setPath(path).enableLog(true).build();
    return true;
  }

  /**
   * 以无参数形式记录日志
   */
  private static void logPlain(String msg, String extra) {
    // The empty array makes log skip String.format.
    log(msg, new Object[]{});
  }

}
