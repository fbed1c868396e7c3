/*
 * Captures one log entry: the constructor stamps time, thread id, process id and a caller's file
 * and line, and the message text is built up with append. getHeader renders the bracketed prefix,
 * getMessage the text after a leading space, and toString both together.
 */
package com.huawei.hms.base.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogRecord {

    public String fileName;

    public int pid;

    public int level;

    public int lineNumber;

    public final StringBuilder message;

    public int stackDepth;

    public String tagName, module;

    public long timestamp;

    public long threadId;

    public LogRecord(int depth, String module, int level, String tag) {
        this.message = new StringBuilder();
        // Default tag name, replaced only when a non-null tag is passed.
        this.tagName = StringDecoder._se_v1("").intern();
        this.timestamp = 0L;
        this.threadId = 0L;
        this.stackDepth = depth;
        this.module = module;
        this.level = level;
        if (tag != null) {
            this.tagName = tag;
        }
        // Runs last, after stackDepth is set, because captureCallerInfo reads it as the stack
        // index.
        this.captureCallerInfo();
    }

    public static String levelName(int level) {
        if (level == Log.DEBUG) {
            return StringDecoder._se_v1("").intern();
        }
        if (level == Log.INFO) {
            return StringDecoder._se_v1("").intern();
        }
        if (level == Log.WARN) {
            return StringDecoder._se_v1("").intern();
        }
        if (level == Log.ERROR) {
            return StringDecoder._se_v1("").intern();
        }
        // Levels other than the four named ones print as their number, e.g. Log.VERBOSE shows as
        // 2.
        return String.valueOf(level);
    }

    public <T> LogRecord append(T str) {
        this.message.append(str);
        return this;
    }

    public LogRecord appendStackTrace(Throwable tr) {
        // Adds a newline before the trace text, so the trace starts on its own line after the
        // message.
        this.append(Character.valueOf('\n')).append(Log.getStackTraceString(tr));
        return this;
    }

    public String getMessage() {
        StringBuilder template = new StringBuilder();
        appendMessage(template);
        return template.toString();
    }

    public final StringBuilder appendMessage(StringBuilder template) {
        template.append(' ').append(this.message.toString());
        return template;
    }

    public final LogRecord captureCallerInfo() {
        this.timestamp = System.currentTimeMillis();
        Thread thread = Thread.currentThread();
        this.threadId = thread.getId();
        this.pid = android.os.Process.myPid();
        StackTraceElement[] trace = thread.getStackTrace();
        // stackDepth is an index into the current thread's trace; if the trace is shorter,
        // fileName stays null and lineNumber 0, so the header shows null:0.
        int index = this.stackDepth;
        if (trace.length > index) {
            StackTraceElement element = trace[index];
            this.fileName = element.getFileName();
            this.lineNumber = element.getLineNumber();
        }

        return this;
    }

    public final StringBuilder appendHeader(StringBuilder template) {
        Locale locale = Locale.getDefault();
        String pattern = StringDecoder._se_v1("").intern();
        // The date pattern is decoded on each call and applied with the default locale to the
        // timestamp taken at construction.
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        long date = this.timestamp;
        template.append('[');
        template.append(format.format(date));
        String level = levelName(this.level);
        // Fields follow the order level/tag/module, then pid:thread, then file:line, all inside
        // square brackets.
        template.append(' ').append(level).append('/').append(this.tagName).append('/').append(this.module);
        template.append(' ').append(this.pid).append(':').append(this.threadId);
        template.append(' ').append(this.fileName).append(':').append(this.lineNumber);
        template.append(']');
        return template;
    }

    public String getHeader() {
        StringBuilder header = new StringBuilder();
        appendHeader(header);
        return header.toString();
    }

    @Override
    public String toString() {
        StringBuilder head = new StringBuilder();
        this.appendHeader(head);
        this.appendMessage(head);
        return head.toString();
    }
}
