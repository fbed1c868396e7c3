/*
 * Holds log text in memory until a user logger is set, then forwards it. Before that, messages are
 * appended with a connector while the total stays below 5 KiB. A message that would cross the
 * limit is dropped, and a marker may be appended instead. flush, or log once a logger is present,
 * emits the buffered text line by line and clears it.
 */
package com.igexin.log.client;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.sdk.IUserLoggerInterface;

public final class LogBuffer implements LogWriter {

  public static final String EMPTY = "";

  private final StringBuffer buffer = new StringBuffer();
  private IUserLoggerInterface userLogger;

  /**
   * Both callers check that userLogger is non-null first, which the single-call branch relies on.
   */
  private void flushBuffer() {
    if (buffer.length() > 0) {
      String bufferText = buffer.toString();
      String SEPARATOR = StringDecoder._se_v1("").intern();
      boolean hasSeparator = bufferText.contains(SEPARATOR);
      String PREFIX = StringDecoder._se_v1("").intern();
      if (hasSeparator) {
        // 如果Buffer内含分隔符，逐条记录
        for (String line : buffer.toString().split(SEPARATOR)) {
          if (userLogger != null) userLogger.log(PREFIX + line);
        }
      } else {
        userLogger.log(PREFIX + buffer.toString());
      }
      // Cleared only after forwarding, so text is emitted once.
      buffer.setLength(0);
    }
  }

  @Override
  public final void setUserLogger(IUserLoggerInterface userLogger) {
    // A null argument is ignored, so once set the logger cannot be cleared.
    if (userLogger != null) this.userLogger = userLogger;
  }

  @Override
  public final void log(String msg) {
    if (userLogger != null) {
      flushBuffer();
      String CALL_PREFIX = StringDecoder._se_v1("").intern();
      // String.valueOf lets a null message be forwarded in this branch.
      userLogger.log(CALL_PREFIX + String.valueOf(msg));
    } else {
      int CALL_MAX = 5 * 1024;
      int total = buffer.length() + msg.length();
      String CALL_CONNECTOR = StringDecoder._se_v1("").intern();
      // With CALL_MAX 5120: buffer 5000 plus message 100 is appended. Buffer 5000 plus message 200
      // is dropped, and since 5000 + 135 > 5120 the marker is added. Buffer 4900 plus message 300
      // is dropped with no marker.
      if (total < CALL_MAX) {
        buffer.append(msg).append(CALL_CONNECTOR);
      } else if (buffer.length() <= CALL_MAX) {
        int CALL_PADDING = 135;
        if (buffer.length() + CALL_PADDING > CALL_MAX) {
          String APPEND = StringDecoder._se_v1("").intern();
          buffer.append(APPEND).append(CALL_CONNECTOR);
        }
      }
    }
  }

  @Override
  public final void appendToBuffer(String msg) {
    // Follows the same limits as the buffering branch of log, but always buffers even when a
    // logger is set; the text waits for the next flush or log.
    int CALL_MAX = 5 * 1024;
    int total = buffer.length() + msg.length();
    String CALL_CONNECTOR = StringDecoder._se_v1("").intern();
    if (total < CALL_MAX) {
      buffer.append(msg).append(CALL_CONNECTOR);
    } else if (buffer.length() <= CALL_MAX) {
      int CALL_PADDING = 135;
      if (buffer.length() + CALL_PADDING > CALL_MAX) {
        String APPEND = StringDecoder._se_v1("").intern();
        buffer.append(APPEND).append(CALL_CONNECTOR);
      }
    }
  }

  @Override
  public final void flush() {
    // Without a logger the buffer is kept for a later flush.
    if (userLogger != null) flushBuffer();
  }

}
