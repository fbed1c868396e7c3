/*
 * Formats a log call into one detailed line and hands it to a wrapped destination. log() writes,
 * in order, a timestamp, the process id, the process name found once at construction and a
 * severity tag. It then adds the caller's class and method, then the body from buildMessage. That
 * body adds any exception stack trace, re-indents JSON text and, when there is no throwable, adds
 * the caller's class and line. Caller frames come from the current thread's stack at index
 * stackDepth, so the caller helpers give the intended frame only when reached through log() at a
 * fixed call depth.
 */
package com.getui.gtc.base.log.formatter;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.adapter.DestinationAdapter;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DetailedLogFormatter implements ILogFormatter {
  /**
   * Wrapped by DestinationAdapter in the constructor; log() sends every finished line here.
   */
  private ILogDestination destination;

  private SimpleDateFormat dateFormat;

  /**
   * Fallback label used when log() gets an empty tag; it starts empty, so no label is written
   * unless one is set.
   */
  public String tag;
  /**
   * Set once in the constructor; stays at the decoded default if the lookup fails or finds no
   * matching process.
   */
  private String processName;

  /**
   * 获取真实调用地方
   */
  public int stackDepth;

  public DetailedLogFormatter(Context context, ILogDestination destination) {
    this.dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
    this.tag = "";
    this.processName = "";
    // Index into Thread.getStackTrace() of the frame reported as the caller; adding or removing
    // calls between the caller and the helpers changes which frame this picks.
    this.stackDepth = 8;

    this.destination = DestinationAdapter.wrap(destination);
    // Resolved eagerly so log() never has to query the ActivityManager.
    this.processName = getProcessName(context.getApplicationContext());
  }

  /**
   * 获取调用的地方, 所在类, 方法
   *
   * @return String 格式化输出
   */
  private String formatCallerMethod() {
    try {
      // An out-of-range index throws and is caught below, giving an empty method string.
      StackTraceElement callerStack = Thread.currentThread().getStackTrace()[stackDepth];

      // Keeps the class name after the last decoded separator; when the separator is absent,
      // lastIndexOf gives -1, so substring(0) keeps the whole name.
      return String.format(
          StringDecoder._se_v1("").intern(),
          callerStack
              .getClassName()
              .substring(callerStack.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1),
          callerStack.getMethodName());
    } catch (Throwable ex) {
      return "";
    }
  }

  private static String getProcessName(Context context) {
    String result = StringDecoder._se_v1("").intern();
    try {
      int processId = Process.myPid();

      ActivityManager activityManager =
          (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
      List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList =
          activityManager.getRunningAppProcesses();

      for (final ActivityManager.RunningAppProcessInfo info : runningAppProcessesList) {
        // Returns the name of the running app process whose pid matches this one; any exception,
        // such as a null list, falls through to the decoded default.
        if (info.pid == processId) return info.processName;
      }
    } catch (Throwable ignore) {
    }

    return result;
  }

  private String buildMessage(String message, Throwable throwable) {
    // With both a message and a throwable, the trace follows a decoded separator; with only a
    // throwable, the trace becomes the message.
    if ((throwable != null) && (message != null))
      message += StringDecoder._se_v1("").intern() + stackTraceToString(throwable);
    if ((throwable != null) && (message == null)) message = stackTraceToString(throwable);

    // Null or empty input becomes the decoded default, so trim() never sees null.
    message = TextUtils.isEmpty(message) ? StringDecoder._se_v1("").intern() : message;
    message = message.trim();

    // Text that starts and ends with the decoded markers is parsed as a JSON object and
    // re-indented two spaces; a parse failure leaves the text unchanged.
    if (message.startsWith(StringDecoder._se_v1("").intern())
        && message.endsWith(StringDecoder._se_v1("").intern())) {
      try {
        message = new JSONObject(message).toString(2);
      } catch (Throwable ignored) {
      }
    }
    // Same for JSON arrays, applied to whatever the object step produced.
    if (message.startsWith(StringDecoder._se_v1("").intern())
        && message.endsWith(StringDecoder._se_v1("").intern())) {
      try {
        message = new JSONArray(message).toString(2);
      } catch (Throwable ignored) {
      }
    }

    // Runs one call deeper than formatCallerMethod (log → buildMessage → here), so index
    // stackDepth lands one frame nearer to log(); the result is appended only when throwable is
    // null.
    String format = formatCallerLine();

    return (throwable == null) ? (message + StringDecoder._se_v1("").intern() + format) : message;
  }

  /*
   * Throwable => String, 调用层次
   */
  private static String stackTraceToString(Throwable throwable) {
    // A null throwable gives an empty string.
    if (throwable == null) return "";

    Throwable cause = throwable;
    while (cause != null) {
      cause = cause.getCause();
    }

    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Autoflush is off, so the flush below is needed before the buffer is read; printStackTrace
    // writes the whole cause chain.
    PrintWriter writer = new PrintWriter(buf, false);
    throwable.printStackTrace(writer);
    writer.flush();
    return buf.toString();
  }

  /**
   * 调用地方, 类名及行号
   *
   * @return String 格式化输出
   */
  private String formatCallerLine() {
    try {
      StackTraceElement callerStack = Thread.currentThread().getStackTrace()[stackDepth];

      // The class name is trimmed as in formatCallerMethod, joined to a decoded suffix, then
      // formatted with the line number.
      return String.format(
          StringDecoder._se_v1("").intern(),
          callerStack
                  .getClassName()
                  .substring(callerStack.getClassName().lastIndexOf(StringDecoder._se_v1("").intern()) + 1)
              + StringDecoder._se_v1("").intern(),
          callerStack.getLineNumber());
    } catch (Throwable ex) {
      return "";
    }
  }

  @Override
  public final void log(
      int severity, String tag, String message, Throwable throwable) {
    StringBuilder outMsg = new StringBuilder();

    // separator follows the timestamp and the process name; sectionSeparator follows the pid and
    // the severity tag.
    String separator = StringDecoder._se_v1("").intern();
    String sectionSeparator = StringDecoder._se_v1("").intern();
    outMsg.append(dateFormat.format(new Date())).append(separator)
        .append(Process.myPid()).append(sectionSeparator)
        .append(processName).append(separator);

    String severityTag;
    // Severities 1 to 5 each get their own decoded tag; any other value, such as 0 or a negative
    // number, gets the default.
    switch (severity) {
      case 1:
        severityTag = StringDecoder._se_v1("").intern();
        break;
      case 2:
        severityTag = StringDecoder._se_v1("").intern();
        break;
      case 3:
        severityTag = StringDecoder._se_v1("").intern();
        break;
      case 4:
        severityTag = StringDecoder._se_v1("").intern();
        break;
      case 5:
        severityTag = StringDecoder._se_v1("").intern();
        break;
      default:
        severityTag = StringDecoder._se_v1("").intern();
        break;
    }

    outMsg.append(severityTag).append(sectionSeparator);

    // 调用方法
    String method = formatCallerMethod();

    // 标签
    String label = tag;
    // An empty per-call tag falls back to the instance tag.
    if (TextUtils.isEmpty(label)) label = this.tag;

    // A label goes before the method, joined by a decoded string; with no label, only the method
    // is written.
    if (!TextUtils.isEmpty(label))
      outMsg.append(label).append(StringDecoder._se_v1("").intern()).append(method);
    else outMsg.append(method);

    outMsg.append(StringDecoder._se_v1("").intern());
    outMsg.append(buildMessage(message, throwable));

    message = outMsg.toString();

    String systemMsgSeparator = StringDecoder._se_v1("").intern();
    // Adds the decoded terminator only when the line does not already end with it, so it never
    // appears twice.
    if (!message.endsWith(systemMsgSeparator)) message += systemMsgSeparator;

    // The destination gets the raw per-call tag, not the resolved label.
    destination.log(severity, tag, message);
  }
}
