/*
 * A gate and sink for log records: callers ask isLoggable for a level and tag, then pass allowed
 * records to log.
 */
package com.getui.gtc.base.log;

public interface ILogController {
    void log(int level, String tag, String message, Throwable throwable);

    boolean isLoggable(int level, String tag);
}
