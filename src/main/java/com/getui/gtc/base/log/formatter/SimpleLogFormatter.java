/*
 * Splits a log call into a label and a body and passes both to a destination, which is a
 * ConsoleDestination by default. The label is the given tag, or the instance tag, joined with the
 * caller's class and method. The body comes from buildMessage, which adds a throwable's stack
 * trace, re-indents JSON text and, when there is no throwable, adds the caller's class and line.
 * Caller frames come from the current thread's stack at index stackDepth, so the helpers give the
 * intended frame only when reached through log() at a fixed depth.
 */
package com.getui.gtc.base.log.formatter;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.adapter.DestinationAdapter;
import com.getui.gtc.base.log.file.ConsoleDestination;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimpleLogFormatter implements ILogFormatter {
  public String tag;
  public int stackDepth;

  private ILogDestination destination;

  public SimpleLogFormatter() {
    this(new ConsoleDestination());
  }

  public SimpleLogFormatter(ILogDestination destination) {
    this.tag = "";
    // Stack index of the reported caller frame.
    this.stackDepth = 8;

    // Both constructors end here with the destination wrapped by DestinationAdapter.
    this.destination = DestinationAdapter.wrap(destination);
  }

  /**
   * 获取调用的地方, 所在类, 方法
   *
   * @return String 格式化输出
   */
  private String formatCallerMethod() {
    try {
      // An index out of range throws and is caught, giving an empty method string.
      StackTraceElement callerStack = Thread.currentThread().getStackTrace()[stackDepth];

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

  private String buildMessage(String message, Throwable throwable) {
    if ((throwable != null) && (message != null))
      message += StringDecoder._se_v1("").intern() + stackTraceToString(throwable);
    if ((throwable != null) && (message == null)) message = stackTraceToString(throwable);

    message = TextUtils.isEmpty(message) ? StringDecoder._se_v1("").intern() : message;
    message = message.trim();

    // Text framed by the decoded markers is re-indented as a JSON object, then as a JSON array; a
    // parse failure keeps the text.
    if (message.startsWith(StringDecoder._se_v1("").intern())
        && message.endsWith(StringDecoder._se_v1("").intern())) {
      try {
        message = new JSONObject(message).toString(2);
      } catch (Throwable ignored) {
      }
    }
    if (message.startsWith(StringDecoder._se_v1("").intern())
        && message.endsWith(StringDecoder._se_v1("").intern())) {
      try {
        message = new JSONArray(message).toString(2);
      } catch (Throwable ignored) {
      }
    }

    // One call deeper than formatCallerMethod, so index stackDepth lands one frame nearer to
    // log(); the result is added only when throwable is null.
    String format = formatCallerLine();

    return (throwable == null) ? (message + StringDecoder._se_v1("").intern() + format) : message;
  }

  /*
   * Throwable => String, 调用层次
   */
  private static String stackTraceToString(Throwable throwable) {
    if (throwable == null) return "";

    Throwable cause = throwable;
    while (cause != null) {
      cause = cause.getCause();
    }

    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // The flush below is needed because autoflush is off; the output includes the whole cause
    // chain.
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
    // 调用方法
    String method = formatCallerMethod();

    // 标签
    String label = tag;
    if (TextUtils.isEmpty(label)) label = this.tag;

    // Unlike DetailedLogFormatter, the caller method goes into the tag passed on, not into the
    // message.
    if (!TextUtils.isEmpty(label)) label = (label + StringDecoder._se_v1("").intern() + method);
    else label = method;

    message = buildMessage(message, throwable);

    destination.log(severity, label, message);
  }
}
