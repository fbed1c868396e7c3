/*
 * Takes a level, tag, message and an optional throwable and turns them into output.
 */
package com.getui.gtc.base.log;

public interface ILogFormatter {
    void log(int level, String tag, String message, Throwable throwable);
}
