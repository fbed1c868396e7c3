/*
 * Each d, w and e call goes through log, which sends the record to the console formatter when
 * logcat is on and, on its own, to the property controller when that controller allows the level.
 * filelog skips the console and ORs FILE into the level. The setters change shared formatter and
 * file fields, so they affect only records logged after them.
 */
package com.getui.gtc.base.log;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;

import com.getui.gtc.base.log.file.ConsoleDestination;
import com.getui.gtc.base.log.file.FileLogDestination;
import com.getui.gtc.base.log.formatter.DetailedLogFormatter;
import com.getui.gtc.base.log.formatter.SimpleLogFormatter;
import com.getui.gtc.base.log.property.PropertyLogController;

/**
 * A module's logger: to logcat through the simple formatter when enabled, and to the encrypted log file through the
 * property-controlled detailed formatter. Levels: 1 verbose, 2 debug, 3 info, 4 warn, 5 error; 0x20 marks a file record.
 */
public class Logger {
    public static final int DEBUG = 2;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    /**
     * 0x20 lies above levels 1–5, so ORing keeps the level in the low bits: ERROR | FILE is 0x25.
     */
    public static final int FILE = 0x20;

    private final SimpleLogFormatter console = new SimpleLogFormatter(new ConsoleDestination());
    private final DetailedLogFormatter detailed;
    private final FileLogDestination file;
    private final PropertyLogController controller;
    private String globalTag = StringDecoder._se_v1("").intern();
    private boolean logcatEnable = true;

    public Logger(Context context) {
        // Order matters: the detailed formatter writes to the file destination and the controller
        // wraps the formatter.
        file = new FileLogDestination(context);
        detailed = new DetailedLogFormatter(context, file);
        controller = new PropertyLogController(context, detailed);
    }

    public void setGlobalTag(String tag) {
        globalTag = tag;
        // The tag is copied into both formatters as well as globalTag.
        console.tag = tag;
        detailed.tag = tag;
    }

    public void setFileEnableProperty(String property) {
        controller.loadConfig(property);
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        // Each call appends again: name "x" with suffix "_a" set twice gives "x_a_a"; the file
        // stays in the same directory.
        file.fileName = file.fileName + suffix;
        file.logFile = new java.io.File(file.logFile.getParentFile(), file.fileName);
    }

    public void setStackOffset(int offset) {
        // Adds to the current depth, so repeated calls add up.
        console.stackDepth += offset;
        detailed.stackDepth += offset;
    }

    private void log(int level, String message, Throwable throwable) {
        if (logcatEnable) {
            console.log(level, globalTag, message, throwable);
        }
        // Independent of logcatEnable: turning logcat off does not stop file records.
        if (controller.isLoggable(level, globalTag)) {
            controller.log(level, globalTag, message, throwable);
        }
    }

    public void d(String message) {
        log(DEBUG, message, null);
    }

    public void w(String message) {
        log(WARN, message, null);
    }

    public void w(Throwable throwable) {
        log(WARN, null, throwable);
    }

    public void e(String message) {
        log(ERROR, message, null);
    }

    public void e(Throwable throwable) {
        log(ERROR, null, throwable);
    }

    public void e(String message, Throwable throwable) {
        log(ERROR, message, throwable);
    }

    /** A record for the log file only. */
    public void filelog(int level, String tag, String message, Throwable throwable) {
        // Uses the tag given, not globalTag.
        if (controller.isLoggable(level | FILE, tag)) {
            controller.log(level | FILE, tag, message, throwable);
        }
    }
}
