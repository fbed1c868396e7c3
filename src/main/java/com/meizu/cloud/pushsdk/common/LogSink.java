package com.meizu.cloud.pushsdk.common;

/** A log target: console when debugging, plus a log directory. */
public interface LogSink {
    void setLogDirectory(String directory);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void error(String tag, String message, Throwable thr);

    void flush(boolean async);

    boolean isDebug();

    void setDebug(boolean enabled);
}
