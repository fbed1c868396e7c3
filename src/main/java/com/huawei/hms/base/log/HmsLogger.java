/*
 * Formats log calls into LogRecord objects and hands them to one static LogcatPrinter shared by
 * every instance. init sets the threshold and tag and initialises that shared printer; log and
 * logWithStack drop calls below the threshold, while info always prints. Each print passes the
 * bracketed header joined to the message as the printer's first argument, and the raw text as its
 * last.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class HmsLogger {

    public static final LogPrinter printer = new LogcatPrinter();

    public String tag;
    /**
     * Threshold for isLoggable; Log.INFO by default, so Log.DEBUG (3) calls are dropped until init
     * lowers it.
     */
    public int level = Log.INFO;

    public final LogRecord createRecord(int level, String module, String format, Throwable throwable) {
        LogRecord logRecord = new LogRecord(8, tag, level, module);
        logRecord.append(format);
        logRecord.appendStackTrace(throwable);
        return logRecord;
    }

    public void log(int level, String module, String format) {
        String prefix, message;
        if (this.isLoggable(level)) {
            LogRecord logRecord = createRecord(level, module, format, null);
            prefix = logRecord.getHeader();
            message = logRecord.getMessage();
            printer.println(prefix + message, level, module, format);
        }
    }

    public void init(Context context, int level, String tag) {
        this.level = level;
        this.tag = tag;
        printer.init(context, StringDecoder._se_v1("").intern());
    }

    public void info(String module, String format) {
        String prefix, message;
        LogRecord logRecord = createRecord(Log.INFO, module, format, null);
        prefix = logRecord.getHeader();
        message = logRecord.getMessage();
        printer.println(prefix + "\n" + message, Log.INFO, module, format);
    }

    public boolean isLoggable(int level) {
        return level >= this.level;
    }

    public void logWithStack(int level, String module, String format, Throwable throwable) {
        String prefix, message;
        if (this.isLoggable(level)) {
            LogRecord logRecord = createRecord(level, module, format, throwable);
            prefix = logRecord.getHeader();
            message = logRecord.getMessage();
            // The printer's last argument gets the stack trace appended, since LogcatPrinter
            // writes only that argument to logcat.
            printer.println(prefix + message, level, module, format + "\n" + Log.getStackTraceString(throwable));
        }
    }
}
